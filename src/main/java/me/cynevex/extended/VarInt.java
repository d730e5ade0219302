/*
 * Encodes and decodes 32-bit ints as varints of one to five bytes, with DataInputStream and
 * ByteBuffer input both routed into one shared decoder.
 */
package me.cynevex.extended;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;

public class VarInt {

	private static final byte MAX_SIZE = 5;

	private VarInt() {

	}

	public static Integer decode(DataInputStream dataInputStream) {
		return decode(dataInputStream::readByte);
	}

	public static Integer decode(ByteBuffer buffer) {
		return decode(buffer::get);
	}

	/**
	 * Returns null when the reader throws or when five bytes all carry the continuation bit, since
	 * the post-increment test lets shift run from 0 to 4. Example: 0xAC 0x02 gives 0x2C | (0x02 <<
	 * 7) = 300.
	 */
	private static Integer decode(ByteReader byteReader) {
		int integer = 0;
		byte shift = 0;
		byte currentByte = 0;
		// 7 data bits per byte, the high bit marks that more bytes follow
		do {
			try {
				currentByte = byteReader.read();
			} catch (Exception e) { // End of file
				return null;
			}
			integer |= (currentByte & 0x7F) << (7 * shift);
			if ((currentByte & 0x80) == 0) return integer;
		} while (shift++ != 4);
		return null;
	}

	public static byte[] encode(int value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(MAX_SIZE);
		// The unsigned shift lets negative values finish: -1 becomes four 0xFF bytes and then
		// 0x0F.
		while (true) {
			if ((value & ~0x7F) == 0) {
				baos.write(value);
				return baos.toByteArray();
			}

			baos.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
	}

}
