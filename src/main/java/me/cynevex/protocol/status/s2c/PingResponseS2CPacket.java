/*
 * A status-phase server reply holding a timestamp. It is read and written as one 8-byte long after
 * the VarInt ID from StatusS2CPacket.
 */
package me.cynevex.protocol.status.s2c;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import me.cynevex.protocol.Packet;

public record PingResponseS2CPacket(long timestamp) implements StatusS2CPacket {
    public static Packet fromBuffer(ByteBuffer buffer) {
        long timestamp = buffer.getLong();
        return new PingResponseS2CPacket(timestamp);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.writeBytes(StatusS2CPacket.super.toBytes());

        // A fresh ByteBuffer is big-endian, so putLong writes the 8 bytes high byte first.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(timestamp);
        baos.writeBytes(buffer.array());

        return baos.toByteArray();
    }
}
