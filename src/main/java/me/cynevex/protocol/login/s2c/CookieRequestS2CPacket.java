/*
 * A login-phase server packet with no fields. fromBuffer reads nothing past the ID, and toBytes
 * writes only the VarInt ID that LoginS2CPacket supplies.
 */
package me.cynevex.protocol.login.s2c;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import me.cynevex.protocol.Packet;

public record CookieRequestS2CPacket() implements LoginS2CPacket {
    public static Packet fromBuffer(ByteBuffer buffer) {
        return new CookieRequestS2CPacket();
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.writeBytes(LoginS2CPacket.super.toBytes());

        return baos.toByteArray();
    }
}
