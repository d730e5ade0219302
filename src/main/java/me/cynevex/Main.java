/*
 * Accepts connections in an endless loop and gives each client its own virtual thread running a
 * ClientHandler. The client is closed when its handler returns.
 */
package me.cynevex;

import java.io.IOException;

import me.cynevex.socket.Client;
import me.cynevex.socket.Server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

    public static final Logger LOGGER = LoggerFactory.getLogger(Main.class.getName());
    private static final String ADDRESS = "localhost";
    private static final int PORT = 25565;
    static void main() {
        try (Server server = new Server(ADDRESS, PORT)) {
            LOGGER.info("{} started", server);

            // A failure to set up one client is logged and the loop keeps accepting; only a
            // failure to open the server ends main.
            while (true) {
                try {
                    final Client client = new Client(server);
                    LOGGER.info("{} connected", client);

                    Thread.startVirtualThread(() -> {
                        // try-with-resources closes the client when run returns, whether it
                        // finished or stopped early on a failed receive or send.
                        try (client) {
                            new ClientHandler(client).run();
                        }
                    });
                } catch (IOException e) {
                    LOGGER.error("Failed to start client", e);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to start server", e);
        }
    }

}
