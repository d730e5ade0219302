/*
 * Reads and writes the packet id for handshake-phase client packets, of which IntentionC2SPacket
 * is the only permitted type.
 */
package me.cynevex.protocol.handshake.c2s;

import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public sealed interface HandshakeC2SPacket extends Packet permits IntentionC2SPacket {

	int INTENTION = 0x00;

	static Packet fromBuffer(ByteBuffer buffer) {
		// Any id other than INTENTION gives null rather than an exception.
		return switch (VarInt.decode(buffer)) {
			case INTENTION -> IntentionC2SPacket.fromBuffer(buffer);
			default -> null;
		};
	}

	@Override
	@MustBeInvokedByOverriders
	default byte[] toBytes() {
		// Since the interface is sealed, this switch needs no default, and a new permitted type
		// requires a case here.
		return VarInt.encode(switch (this) {
			case IntentionC2SPacket ignored -> INTENTION;
		});
	}
}
