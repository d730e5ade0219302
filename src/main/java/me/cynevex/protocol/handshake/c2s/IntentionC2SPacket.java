/*
 * Reads and writes the handshake intention body: a VarInt protocol version, a length-prefixed
 * UTF-8 address, a two-byte port and a VarInt intention, in that order in both directions.
 */
package me.cynevex.protocol.handshake.c2s;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

public record IntentionC2SPacket(int protocolVersion, String serverAddress, short serverPort, int intention) implements HandshakeC2SPacket {

	public static Packet fromBuffer(ByteBuffer buffer) {
		int protocolVersion = VarInt.decode(buffer);
		byte[] serverAddressBytes = readBytes(buffer);
		String serverAddress = new String(serverAddressBytes, StandardCharsets.UTF_8);
		// The port is read in the buffer's byte order as a signed short, so ports above 32767 come
		// out negative; Short.toUnsignedInt recovers them.
		short serverPort = buffer.getShort();
		int intention = VarInt.decode(buffer);

		return new IntentionC2SPacket(protocolVersion, serverAddress, serverPort, intention);
	}

	private static byte[] readBytes(ByteBuffer buffer) {
		Integer length = VarInt.decode(buffer);
		// Checking the length before allocating means a prefix of 10 with 4 bytes left throws at
		// once, with no oversized or negative-sized array.
		if (length == null || length < 0 || length > buffer.remaining()) throw new BufferUnderflowException();
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return bytes;
	}

	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The id goes first because HandshakeC2SPacket.fromBuffer reads it before this record's
		// fields.
		baos.writeBytes(HandshakeC2SPacket.super.toBytes());

		baos.writeBytes(VarInt.encode(protocolVersion));

		byte[] serverAddressBytes = serverAddress.getBytes(StandardCharsets.UTF_8);
		// The prefix counts UTF-8 bytes, so "localhost" gets the prefix 0x09.
		baos.writeBytes(VarInt.encode(serverAddressBytes.length));
		baos.writeBytes(serverAddressBytes);

		// ByteBuffer.allocate gives big-endian order, so port 25565 is written as 0x63 0xDD.
		ByteBuffer byteBuffer = ByteBuffer.allocate(2);
		byteBuffer.putShort(serverPort);
		baos.writeBytes(byteBuffer.array());

		baos.writeBytes(VarInt.encode(intention));

		return baos.toByteArray();
	}
}
