/*
 * Groups the server-to-client status packets. fromBuffer picks a record by ID and returns null for
 * an ID with no case. toBytes supplies each record's ID as a VarInt prefix, which both overrides
 * write first.
 */
package me.cynevex.protocol.status.s2c;

import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

sealed public interface StatusS2CPacket extends Packet permits PingResponseS2CPacket, StatusResponseS2CPacket {
    int STATUS_RESPONSE = 0x00;
    int PING_RESPONSE = 0x01;

    static Packet fromBuffer(ByteBuffer buffer) {
        Packet packet = null;
        // Unlike the other dispatchers, this one reads the ID as one raw byte instead of through
        // VarInt.decode.
        var packetID = buffer.get();

        switch (packetID) {
            case STATUS_RESPONSE -> packet = StatusResponseS2CPacket.fromBuffer(buffer);
            case PING_RESPONSE -> packet = PingResponseS2CPacket.fromBuffer(buffer);
        }

        return packet;
    }

    @Override
    @MustBeInvokedByOverriders
    default byte[] toBytes() {
        return VarInt.encode(switch (this) {
            case StatusResponseS2CPacket ignored -> STATUS_RESPONSE;
            case PingResponseS2CPacket ignored -> PING_RESPONSE;
        });
    }
}
