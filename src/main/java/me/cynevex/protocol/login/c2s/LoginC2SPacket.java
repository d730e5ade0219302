/*
 * Maps login-phase client packets to and from their VarInt ids. fromBuffer reads the id and passes
 * the rest of the buffer to the matching record's parser, and toBytes gives each record the id
 * prefix it writes before its own fields.
 */
package me.cynevex.protocol.login.c2s;

import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public sealed interface LoginC2SPacket extends Packet permits CookieResponseC2SPacket, CustomQueryAnswerC2SPacket, HelloC2SPacket, KeyC2SPacket, LoginAcknowledgedC2SPacket {

	/**
	 * Each id is used both by parsing and by encoding, so changing one affects both directions
	 * together.
	 */
	int HELLO = 0x00;
	int KEY = 0x01;
	int CUSTOM_QUERY_ANSWER = 0x02;
	int LOGIN_ACKNOWLEDGED = 0x03;
	int COOKIE_RESPONSE = 0x04;

	static Packet fromBuffer(ByteBuffer buffer) {
		return switch (VarInt.decode(buffer)) {
			case HELLO -> HelloC2SPacket.fromBuffer(buffer);
			case KEY -> KeyC2SPacket.fromBuffer(buffer);
			case CUSTOM_QUERY_ANSWER -> CustomQueryAnswerC2SPacket.fromBuffer(buffer);
			case LOGIN_ACKNOWLEDGED -> LoginAcknowledgedC2SPacket.fromBuffer(buffer);
			case COOKIE_RESPONSE -> CookieResponseC2SPacket.fromBuffer(buffer);
			// Unknown ids such as 0x05 yield null and leave the body unread.
			default -> null;
		};
	}

	@Override
	@MustBeInvokedByOverriders
	default byte[] toBytes() {
		// The sealed permits make this switch exhaustive without a default, so adding a permitted
		// type forces a new case here.
		return VarInt.encode(switch (this) {
			case HelloC2SPacket ignored -> HELLO;
			case KeyC2SPacket ignored -> KEY;
			case CustomQueryAnswerC2SPacket ignored -> CUSTOM_QUERY_ANSWER;
			case LoginAcknowledgedC2SPacket ignored -> LOGIN_ACKNOWLEDGED;
			case CookieResponseC2SPacket ignored -> COOKIE_RESPONSE;
		});
	}
}
