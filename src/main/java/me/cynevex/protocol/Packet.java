/*
 * Entry point for parsing client packets: fromBuffer picks the decoder family for the connection
 * state, and that family reads the packet id and dispatches.
 */
package me.cynevex.protocol;

import java.nio.ByteBuffer;

import me.cynevex.protocol.handshake.c2s.HandshakeC2SPacket;
import me.cynevex.protocol.login.c2s.LoginC2SPacket;
import me.cynevex.protocol.status.c2s.StatusC2SPacket;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public interface Packet {

	/**
	 * The switch has no default, so a new State constant will not compile until it gets a case
	 * here.
	 */
	static Packet fromBuffer(State state, ByteBuffer buffer) {
		return switch (state) {
			case HANDSHAKE -> HandshakeC2SPacket.fromBuffer(buffer);
			case STATUS -> StatusC2SPacket.fromBuffer(buffer);
			case LOGIN -> LoginC2SPacket.fromBuffer(buffer);
		};
	}

	/**
	 * Sub-interfaces implement this to return the VarInt id, and records prepend it by calling
	 * that default first.
	 */
	@MustBeInvokedByOverriders
	byte[] toBytes();

}
