/*
 * Wraps one accepted connection and exchanges length-prefixed packets over it. Construction blocks
 * on the server socket's accept. receive reads a VarInt size, then exactly that many bytes, and
 * decodes them with Packet.fromBuffer for the given state. send writes the VarInt length followed
 * by the packet bytes. Apart from the constructor, which rethrows, failures are logged and
 * returned as null or false.
 */
package me.cynevex.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;
import me.cynevex.protocol.State;
import me.cynevex.protocol.login.s2c.LoginS2CPacket;
import me.cynevex.protocol.status.s2c.StatusS2CPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Client implements AutoCloseable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Client.class.getName());
    // The protocol's length prefix is at most 3 VarInt bytes: 2^21 - 1
    private static final int MAX_PACKET_SIZE = 2097151;

    private final Socket socket;
    private final DataInputStream dataInputStream;
    private final DataOutputStream dataOutputStream;

    /**
     * Blocks until a connection arrives; if the accept or either stream fails, the error is logged
     * and rethrown, so the object is never built.
     */
    public Client(Server server) throws IOException {
        try {
            this.socket = server.socket.accept();
            this.dataInputStream = new DataInputStream(socket.getInputStream());
            this.dataOutputStream = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            LOGGER.error("Failed to create {} socket", this);
            throw e;
        }
    }

    @Override
    public void close() {
        // An exception at any step is logged and the remaining closes are skipped.
        try {
            dataOutputStream.close();
            dataInputStream.close();
            socket.close();
        } catch (Exception e) {
            LOGGER.error("Failed to close {} socket", this);
        }
    }

    /**
     * Zero makes reads wait indefinitely; otherwise a slow read ends in the SocketTimeoutException
     * handled in receive.
     */
    public void setTimeout(int timeout) {
        try {
            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            LOGGER.error("Failed to set socket timeout for {}", this);
        }
    }

    /**
     * Null means either no packet could be read or the decoded packet was not the requested type.
     */
    public <T extends Packet> T receive(State state, Class<T> clazz) {
        Packet packet = receive(state);
        if (packet == null) {
            return null;
        }

        if (!clazz.isInstance(packet)) {
            LOGGER.error("Received packet is of type {}, expected {}", packet.getClass().getSimpleName(), clazz.getSimpleName());
            return null;
        }
        return clazz.cast(packet);
    }

    private Packet receive(State state) {
        Integer packetSize = VarInt.decode(dataInputStream);
        // Bounding the size caps the array allocated below, so a prefix of 2097152 is rejected
        // before any allocation.
        if (packetSize == null || packetSize < 0 || packetSize > MAX_PACKET_SIZE) {
            LOGGER.error("Failed to read packet size from {}", this);
            return null;
        }

        var packetBytes = new byte[packetSize];
        try {
            dataInputStream.readFully(packetBytes);
        } catch (SocketTimeoutException e) {
            // A legacy ping starts with 0xFE, which reads as this size and never completes
            if (packetSize == 0xFE && ByteBuffer.wrap(packetBytes).getInt() == 1) {
                LOGGER.warn("Received legacy ping packet from {}", this);
            } else {
                LOGGER.error("Failed to receive packet from {} in time", this);
            }
            return null;
        } catch (IOException e) {
            LOGGER.error("Failed to receive packet from {}", this);
            return null;
        }

        return Packet.fromBuffer(state, ByteBuffer.wrap(packetBytes));
    }

    /**
     * Only server-to-client packets of the current state are written; a handshake-state send or a
     * type mismatch returns false without writing anything.
     */
    public boolean send(State state, Packet packet) {
        return switch (state) {
            case HANDSHAKE -> false;
            case STATUS -> (packet instanceof StatusS2CPacket && send(packet));
            case LOGIN -> (packet instanceof LoginS2CPacket && send(packet));
        };
    }

    private boolean send(Packet packet) {
        byte[] packetBytes = packet.toBytes();
        try {
            // Frame layout is the VarInt byte count, then the payload, matching what receive
            // reads.
            dataOutputStream.write(VarInt.encode(packetBytes.length));
            dataOutputStream.write(packetBytes);
        } catch (Exception e) {
            LOGGER.error("Failed to send packet {} to {}", packet, this);
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Client(" + socket.getRemoteSocketAddress() + ")";
    }
}
