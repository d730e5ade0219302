/*
 * Round-trip and rejection tests for the codec layer, run without a server. Each test builds byte
 * input by hand or from an encoder, sends it back through the matching decoder, and checks either
 * the decoded value or how the decoder fails. The cases cover variable-length integers, lookup of
 * unknown packet ids in each protocol state, length prefixes that claim more bytes than are
 * present, and a login packet that carries an RSA public key.
 */
package me.cynevex;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import me.cynevex.extended.VarInt;
import me.cynevex.extended.VarLong;
import me.cynevex.protocol.Packet;
import me.cynevex.protocol.State;
import me.cynevex.protocol.handshake.c2s.IntentionC2SPacket;
import me.cynevex.protocol.login.c2s.HelloC2SPacket;
import me.cynevex.protocol.login.s2c.HelloS2CPacket;
import me.cynevex.protocol.login.s2c.LoginS2CPacket;
import me.cynevex.protocol.status.s2c.StatusResponseS2CPacket;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CodecTest {

    @Test
    void varIntAndVarLongRoundTripAndRejectOverlongInput() {
        // The extremes and the values around zero are tried, so negative numbers, which fill every
        // available byte, are covered as well as small ones.
        for (int value : new int[] {Integer.MIN_VALUE, -1, 0, Integer.MAX_VALUE}) {
            assertEquals(value, VarInt.decode(ByteBuffer.wrap(VarInt.encode(value))));
        }
        for (long value : new long[] {Long.MIN_VALUE, -1, 0, Long.MAX_VALUE}) {
            assertEquals(value, VarLong.decode(ByteBuffer.wrap(VarLong.encode(value))));
        }
        // Each array is one byte longer than the longest valid encoding: six bytes for the int
        // decoder and eleven for the long one. Each decoder must signal this by returning null
        // rather than a truncated or wrapped value.
        assertNull(VarInt.decode(ByteBuffer.wrap(new byte[] {-1, -1, -1, -1, -1, 0})));
        assertNull(VarLong.decode(ByteBuffer.wrap(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0})));
    }

    @Test
    void unknownPacketIdGivesNull() {
        for (State state : State.values()) {
            // The id 0x7F is expected to map to no packet in any state, so the lookup returns null
            // instead of throwing.
            assertNull(Packet.fromBuffer(state, ByteBuffer.wrap(VarInt.encode(0x7F))));
        }
    }

    @Test
    void lengthPastBufferThrows() {
        // The first byte claims 100 bytes of payload but only two follow, so any reader that
        // trusts the prefix runs off the end of the buffer.
        byte[] truncated = {100, 'a', 'b'};
        // Here one byte comes before the oversized length, so the overrun happens at the string
        // field rather than at the first field read.
        assertThrows(BufferUnderflowException.class, () -> IntentionC2SPacket.fromBuffer(ByteBuffer.wrap(new byte[] {1, 100, 'a'})));
        assertThrows(BufferUnderflowException.class, () -> HelloC2SPacket.fromBuffer(ByteBuffer.wrap(truncated)));
        assertThrows(BufferUnderflowException.class, () -> StatusResponseS2CPacket.fromBuffer(ByteBuffer.wrap(truncated)));
    }

    @Test
    void helloS2CRoundTripsWithRsaPublicKey() throws NoSuchAlgorithmException {
        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        var sent = new HelloS2CPacket("server", key, new byte[] {1, 2, 3, 4}, true);

        // Decoding goes through the login dispatcher rather than HelloS2CPacket directly, so this
        // also checks that the packet id written by toBytes selects the right type.
        var received = assertInstanceOf(HelloS2CPacket.class, LoginS2CPacket.fromBuffer(ByteBuffer.wrap(sent.toBytes())));
        assertEquals(sent.serverID(), received.serverID());
        assertEquals(key, received.publicKey());
        assertArrayEquals(sent.verifyToken(), received.verifyToken());
        assertTrue(received.shouldAuthenticate());
    }
}
