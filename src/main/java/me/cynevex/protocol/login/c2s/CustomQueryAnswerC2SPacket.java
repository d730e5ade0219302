/*
 * Login packet with no fields. Calling the required interface default makes its encoding just the
 * VarInt id 0x02, one byte long.
 */
package me.cynevex.protocol.login.c2s;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import me.cynevex.protocol.Packet;

public record CustomQueryAnswerC2SPacket() implements LoginC2SPacket {

	public static Packet fromBuffer(ByteBuffer buffer) { // TODO custom query answer
		return new CustomQueryAnswerC2SPacket();
	}

	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.writeBytes(LoginC2SPacket.super.toBytes());

		return baos.toByteArray();
	}
}
