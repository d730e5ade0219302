/*
 * A status-phase client ping carrying a timestamp. fromBuffer reads one 8-byte long, and toBytes
 * writes the VarInt ID from StatusC2SPacket followed by that long.
 */
package me.cynevex.protocol.status.c2s;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import me.cynevex.protocol.Packet;

public record PingRequestC2SPacket(long timestamp) implements StatusC2SPacket {
    public static Packet fromBuffer(ByteBuffer buffer) {
        long timestamp = buffer.getLong();
        return new PingRequestC2SPacket(timestamp);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.writeBytes(StatusC2SPacket.super.toBytes());

        // ByteBuffer.allocate starts in big-endian order, so the timestamp goes out as 8
        // big-endian bytes.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(timestamp);
        baos.writeBytes(buffer.array());

        return baos.toByteArray();
    }
}
