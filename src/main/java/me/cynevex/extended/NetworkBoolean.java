/*
 * Converts a boolean to and from its single wire byte, 0x00 for false and 0x01 for true.
 */
package me.cynevex.extended;

import java.util.HexFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkBoolean {

	private static final Logger LOGGER = LoggerFactory.getLogger(NetworkBoolean.class.getName());

	/**
	 * Any byte other than 0x00 or 0x01 is logged as a warning in upper-case hex and still read as
	 * true, so 0x02 gives true.
	 */
	public static boolean fromByte(byte value) {
		return switch (value) {
			case 0x00 -> false;
			case 0x01 -> true;
			default -> {
				LOGGER.warn("Received boolean is 0x{}, expected 0x00 or 0x01", HexFormat.of().withUpperCase().toHexDigits(value));
				yield true;
			}
		};
	}

	public static byte toByte(boolean value) {
		return (byte) (value ? 0x01 : 0x00);
	}

}
