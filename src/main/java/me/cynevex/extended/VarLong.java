/*
 * Encodes and decodes 64-bit longs as varints of one to ten bytes, with DataInputStream and
 * ByteBuffer input both routed into one shared decoder.
 */
package me.cynevex.extended;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;

public class VarLong {

	private static final byte MAX_SIZE = 10;

	private VarLong() {

	}

	public static Long decode(DataInputStream dataInputStream) {
		return decode(dataInputStream::readByte);
	}

	public static Long decode(ByteBuffer buffer) {
		return decode(buffer::get);
	}

	private static Long decode(ByteReader byteReader) {
		long longInteger = 0;
		byte shift = 0;
		byte currentByte;
		// 7 data bits per byte, the high bit marks that more bytes follow
		do {
			try {
				currentByte = byteReader.read();
			} catch (Exception e) { // End of file
				return null;
			}
			// The cast to long comes before the shift because an int shift uses only the low five
			// bits of its distance, so shifts of 35 or more would wrap.
			longInteger |= ((long) (currentByte) & 0x7F) << (7 * shift);
			if ((currentByte & 0x80) == 0) return longInteger;
		} while (shift++ != 9);
		return null;
	}

	public static byte[] encode(long value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(MAX_SIZE);
		// -1L takes ten bytes, nine 0xFF and then 0x01, since 63 bits leave one.
		while (true) {
			if ((value & ~0x7F) == 0) {
				baos.write((int) value);
				return baos.toByteArray();
			}

			baos.write((int) ((value & 0x7F) | 0x80));
			value >>>= 7;
		}
	}

}
