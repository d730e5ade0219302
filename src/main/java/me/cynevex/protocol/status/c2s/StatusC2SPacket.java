/*
 * Groups the client-to-server status packets. fromBuffer reads a VarInt ID and builds the matching
 * record, returning null for an ID with no case. toBytes writes each record's ID as its VarInt
 * prefix.
 */
package me.cynevex.protocol.status.c2s;

import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

sealed public interface StatusC2SPacket extends Packet permits PingRequestC2SPacket, StatusRequestC2SPacket {
    int STATUS_REQUEST = 0x00;
    int PING_REQUEST = 0x01;

    static Packet fromBuffer(ByteBuffer buffer) {
        Packet packet = null;
        var packetId = VarInt.decode(buffer);

        switch (packetId) {
            // The status request has no fields, so it is built directly without reading any more
            // of the buffer.
            case STATUS_REQUEST -> packet = new StatusRequestC2SPacket();
            case PING_REQUEST -> packet = PingRequestC2SPacket.fromBuffer(buffer);
        }

        return packet;
    }

    @Override
    @MustBeInvokedByOverriders
    default byte[] toBytes() {
        return VarInt.encode(switch (this) {
            case StatusRequestC2SPacket ignored -> STATUS_REQUEST;
            case PingRequestC2SPacket ignored -> PING_REQUEST;
        });
    }
}
