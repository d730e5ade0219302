/*
 * Carries the server's login hello: a server ID string, a public key, a verify token and an
 * authenticate flag. fromBuffer reads three VarInt length-prefixed byte fields and then one
 * boolean byte, and readLength bounds each length against the buffer. toBytes writes the same four
 * fields in the same order after the packet ID from LoginS2CPacket. The key bytes are turned into
 * a PublicKey by Cryptography.getRSAPublicKey on the way in and come from PublicKey.getEncoded on
 * the way out.
 */
package me.cynevex.protocol.login.s2c;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import me.cynevex.Cryptography;
import me.cynevex.extended.NetworkBoolean;
import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

public record HelloS2CPacket(String serverID, PublicKey publicKey, byte[] verifyToken, boolean shouldAuthenticate) implements LoginS2CPacket {
    public static Packet fromBuffer(ByteBuffer buffer) {
        byte[] serverIDBytes = new byte[readLength(buffer)];
        buffer.get(serverIDBytes);
        String serverID = new String(serverIDBytes);

        byte[] publicKeyBytes = new byte[readLength(buffer)];
        buffer.get(publicKeyBytes);
        PublicKey publicKey = Cryptography.getRSAPublicKey(publicKeyBytes);

        byte[] verifyToken = new byte[readLength(buffer)];
        buffer.get(verifyToken);

        boolean shouldAuthenticate = NetworkBoolean.fromByte(buffer.get());

        return new HelloS2CPacket(serverID, publicKey, verifyToken, shouldAuthenticate);
    }

    /**
     * Reads a VarInt length and throws BufferUnderflowException when it exceeds the bytes left. A
     * bogus length therefore fails before an array of that size is allocated.
     */
    private static int readLength(ByteBuffer buffer) {
        int length = VarInt.decode(buffer);
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.writeBytes(LoginS2CPacket.super.toBytes());

        byte[] serverIDBytes = serverID.getBytes(StandardCharsets.UTF_8);
        baos.writeBytes(VarInt.encode(serverIDBytes.length));
        baos.writeBytes(serverIDBytes);

        byte[] publicKeyBytes = publicKey.getEncoded();
        baos.writeBytes(VarInt.encode(publicKeyBytes.length));
        baos.writeBytes(publicKeyBytes);

        baos.writeBytes(VarInt.encode(verifyToken.length));
        baos.writeBytes(verifyToken);

        baos.write(NetworkBoolean.toByte(shouldAuthenticate));

        return baos.toByteArray();
    }
}
