/*
 * Connection phases; Packet.fromBuffer picks a decoder family from the current one.
 */
package me.cynevex.protocol;

public enum State {
	HANDSHAKE, STATUS, LOGIN
}
