/*
 * Groups the server-to-client login packets and maps each one to its numeric ID in both
 * directions. fromBuffer reads a VarInt ID and passes the rest of the buffer to the matching
 * record's fromBuffer. toBytes turns each record's ID into a VarInt prefix, and every override
 * writes that prefix first, before its own fields.
 */
package me.cynevex.protocol.login.s2c;

import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

sealed public interface LoginS2CPacket extends Packet permits LoginDisconnectS2CPacket, HelloS2CPacket, LoginFinishedS2CPacket, LoginCompressionS2CPacket, CustomQueryS2CPacket, CookieRequestS2CPacket {
    int LOGIN_DISCONNECT = 0x00;
    int HELLO = 0x01;
    int LOGIN_FINISHED = 0x02;
    int LOGIN_COMPRESSION = 0x03;
    int CUSTOM_QUERY = 0x04;
    int COOKIE_REQUEST = 0x05;

    /**
     * An ID with no case, such as 0x06, leaves packet null, so callers receive null instead of an
     * exception.
     */
    static Packet fromBuffer(ByteBuffer buffer) {
        Packet packet = null;
        var packetID = VarInt.decode(buffer);

        switch (packetID) {
            case LOGIN_DISCONNECT -> packet = LoginDisconnectS2CPacket.fromBuffer(buffer);
            case HELLO -> packet = HelloS2CPacket.fromBuffer(buffer);
            case LOGIN_FINISHED -> packet = LoginFinishedS2CPacket.fromBuffer(buffer);
            case LOGIN_COMPRESSION -> packet = LoginCompressionS2CPacket.fromBuffer(buffer);
            case CUSTOM_QUERY -> packet = CustomQueryS2CPacket.fromBuffer(buffer);
            case COOKIE_REQUEST -> packet = CookieRequestS2CPacket.fromBuffer(buffer);
        }

        return packet;
    }

    @Override
    @MustBeInvokedByOverriders
    default byte[] toBytes() {
        // No default is needed because the interface is sealed. A new permitted type needs a case
        // here, plus a constant and a case in fromBuffer.
        return VarInt.encode(switch (this) {
            case LoginDisconnectS2CPacket ignored -> LOGIN_DISCONNECT;
            case HelloS2CPacket ignored -> HELLO;
            case LoginFinishedS2CPacket ignored -> LOGIN_FINISHED;
            case LoginCompressionS2CPacket ignored -> LOGIN_COMPRESSION;
            case CustomQueryS2CPacket ignored -> CUSTOM_QUERY;
            case CookieRequestS2CPacket ignored -> COOKIE_REQUEST;
        });
    }
}
