/*
 * Reads and writes the login hello packet, a length-prefixed UTF-8 name followed by a 16-byte
 * UUID, in the same order in both directions.
 */
package me.cynevex.protocol.login.c2s;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

public record HelloC2SPacket(String name, UUID playerUUID) implements LoginC2SPacket {

	public static Packet fromBuffer(ByteBuffer buffer) {
		byte[] nameBytes = readBytes(buffer);
		String name = new String(nameBytes, StandardCharsets.UTF_8);
		// Java evaluates arguments left to right, so the first getLong is the most significant
		// half, which matches the write order in toBytes.
		UUID playerUUID = new UUID(buffer.getLong(), buffer.getLong());

		return new HelloC2SPacket(name,  playerUUID);
	}

	private static byte[] readBytes(ByteBuffer buffer) {
		Integer length = VarInt.decode(buffer);
		// Throws BufferUnderflowException when the prefix is missing, negative or larger than the
		// bytes left, before anything is allocated.
		if (length == null || length < 0 || length > buffer.remaining()) throw new BufferUnderflowException();
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return bytes;
	}

	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.writeBytes(LoginC2SPacket.super.toBytes());

		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		// The prefix counts UTF-8 bytes, not chars: "Zoë" is four bytes, so its prefix is 0x04.
		baos.writeBytes(VarInt.encode(nameBytes.length));
		baos.writeBytes(nameBytes);

		// Sixteen bytes hold exactly the two big-endian longs of the UUID.
		ByteBuffer byteBuffer = ByteBuffer.allocate(16);
		byteBuffer.putLong(playerUUID.getMostSignificantBits());
		byteBuffer.putLong(playerUUID.getLeastSignificantBits());
		baos.writeBytes(byteBuffer.array());

		return baos.toByteArray();
	}
}
