/*
 * Single-byte source that lets the varint decoders read from streams and buffers alike.
 */
package me.cynevex.extended;

@FunctionalInterface
interface ByteReader {

	byte read() throws Exception;

}
