/*
 * A server status reply carrying a JSON object. On the wire it is a VarInt byte length followed by
 * the object's JSON text.
 */
package me.cynevex.protocol.status.s2c;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;

public record StatusResponseS2CPacket(JsonObject response) implements StatusS2CPacket {
    public static Packet fromBuffer(ByteBuffer buffer) {
        int responseLength = VarInt.decode(buffer);
        // Checking against the remaining bytes makes a bad length fail before the array is
        // allocated.
        if (responseLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] responseBytes = new byte[responseLength];
        buffer.get(responseBytes);

        // Gson's getAsJsonObject throws if the text parses to something other than an object, such
        // as an array.
        JsonObject response = JsonParser.parseString(new String(responseBytes)).getAsJsonObject();

        return new StatusResponseS2CPacket(response);
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.writeBytes(StatusS2CPacket.super.toBytes());

        String response = this.response.toString();
        byte[] responseBytes = response.getBytes();
        // The prefix counts encoded bytes, not characters, so non-ASCII text makes it larger than
        // the string length.
        baos.writeBytes(VarInt.encode(responseBytes.length));
        baos.writeBytes(responseBytes);

        return baos.toByteArray();
    }
}
