/*
 * Groups the codes 1, 2 and 3 as plain int constants that compare directly with decoded VarInts.
 */
package me.cynevex.protocol.handshake.c2s;

public class Intention {

	public static final int STATUS = 0x01;
	public static final int LOGIN = 0x02;
	public static final int TRANSFER = 0x03;

}
