/*
 * Opens the listening socket that each Client accepts its connection from, exposed publicly for
 * that purpose; closing it is logged rather than thrown.
 */
package me.cynevex.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Server implements AutoCloseable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Server.class.getName());

    public final ServerSocket socket;

    public Server(String address, int port) throws IOException {
        try {
            // Binds to the resolved address with a requested backlog of Integer.MAX_VALUE;
            // failures are logged with their cause and rethrown.
            this.socket = new ServerSocket(port, Integer.MAX_VALUE, InetAddress.getByName(address));
        } catch (IOException e) {
            LOGGER.error("Failed to create server socket", e);
            throw e;
        }
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            LOGGER.error("Failed to close server socket", e);
        }
    }

    @Override
    public String toString() {
        return "Server(" + socket.getLocalSocketAddress() + ")";
    }
}
