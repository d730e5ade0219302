/*
 * Serves one client connection by reading a handshake intention packet and then branching into a
 * status exchange or a login exchange. The branch is chosen from the intention value. Each branch
 * first sets the shared state field, because every receive and send call on the Client is given
 * that state. The status path sends a fixed JSON server description and then echoes a ping
 * timestamp. The login path reads a hello packet. Any failed receive or send is logged and ends
 * the handler early, and the caller is left to close the connection.
 */
package me.cynevex;

import com.google.gson.JsonParser;

import me.cynevex.protocol.State;
import me.cynevex.protocol.handshake.c2s.Intention;
import me.cynevex.protocol.handshake.c2s.IntentionC2SPacket;
import me.cynevex.protocol.login.c2s.HelloC2SPacket;
import me.cynevex.protocol.status.c2s.PingRequestC2SPacket;
import me.cynevex.protocol.status.c2s.StatusRequestC2SPacket;
import me.cynevex.protocol.status.s2c.PingResponseS2CPacket;
import me.cynevex.protocol.status.s2c.StatusResponseS2CPacket;
import me.cynevex.socket.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance handles exactly one Client and is run once on that client's own thread, so the
 * mutable state field is never shared between connections.
 */
public final class ClientHandler implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientHandler.class.getName());

    /**
     * Source and sink for every packet; this class never closes it, since Main's
     * try-with-resources does that after run returns.
     */
    private final Client client;

    /**
     * Current protocol phase, passed to each receive and send so packets are read and written
     * under the phase they belong to; also shown by toString in every log line.
     */
    private State state;

    /**
     * Starts in HANDSHAKE because the only packet expected first is the intention packet.
     */
    public ClientHandler(Client client) {
        this.client = client;
        this.state  = State.HANDSHAKE;
    }

    @Override
    public void run() {
        // The wait for the handshake packet is bounded at 30000; once it arrives the timeout is
        // set back to 0 for the rest of the exchange.
        this.client.setTimeout(30000);
        final IntentionC2SPacket intentionC2SPacket = this.client.receive(this.state, IntentionC2SPacket.class);

        // A null result means the handshake could not be read, so nothing further is attempted and
        // run returns.
        if (intentionC2SPacket == null) {
            LOGGER.error("Failed to receive handshake intention packet from {}", this.client);
            return;
        }

        this.client.setTimeout(0);
        LOGGER.info("{} received {}", this, intentionC2SPacket);

        final int intention = intentionC2SPacket.intention();

        // LOGIN and TRANSFER share one path and differ only in the flag passed along; an intention
        // value matching no case skips the switch and run simply returns.
        switch (intention) {
            case Intention.STATUS -> handleStatus(intentionC2SPacket.protocolVersion());
            case Intention.LOGIN -> handleLogin(intentionC2SPacket.protocolVersion(), false);
            case Intention.TRANSFER -> handleLogin(intentionC2SPacket.protocolVersion(), true);
        }
    }

    /**
     * Runs the status exchange in a fixed order: status request, status response, ping request,
     * ping response. Each step depends on the one before, so any failure logs and returns without
     * trying the rest.
     */
    private void handleStatus(final int protocolVersion) {
        // Must be set before the first receive so the status request is read under STATUS rather
        // than HANDSHAKE.
        this.state = State.STATUS;

        final StatusRequestC2SPacket statusRequestC2SPacket = this.client.receive(this.state, StatusRequestC2SPacket.class);
        if (statusRequestC2SPacket == null) {
            LOGGER.error("Failed to receive status request packet from {}", this.client);
            return;
        }
        LOGGER.info("{} received {}", this, statusRequestC2SPacket);

        // Builds the response by parsing a JSON string. The version protocol is set to the
        // client's own protocolVersion from the handshake. Max players is Integer.MAX_VALUE and
        // online is Integer.MIN_VALUE. The sample holds 30 entries that all share one id, and the
        // favicon is an inline base64 PNG data URI. parseString is not wrapped in a try, so any
        // edit that leaves the concatenated string invalid as JSON throws at run time instead of
        // returning.
        final StatusResponseS2CPacket statusResponseS2CPacket = new StatusResponseS2CPacket(
                JsonParser.parseString("{" +
                        "\"version\":{" +
                            "\"name\":\"∞/∞\"," +
                            "\"protocol\":" + protocolVersion +
                        "}," +
                        "\"players\":{" +
                            "\"max\":" + Integer.MAX_VALUE + "," +
                            "\"online\":" + Integer.MIN_VALUE + "," +
                            "\"sample\":[" +
                                "{\"name\":\"We're no strangers to love                         - You know the rules and so do I\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"A full commitment's what I'm thinking of            - You wouldn't get this from any other guy\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"I just wanna tell you how I'm feeling              - Gotta make you understand\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"We've known each other for so long              - Your heart's been aching, but you're too shy to say it\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Inside, we both know what's been going on       - We know the game, and we're gonna play it\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"And if you ask me how I'm feeling                  - Don't tell me you're too blind to see\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Ooh (Give you up)                                      - Ooh-ooh (Give you up)\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Ooh (Never gonna give, never gonna give)       - Give you up\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Ooh-ooh (Never gonna give, never gonna give) - Give you up\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"We've known each other for so long              - Your heart's been aching, but you're too shy to say it\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Inside, we both know what's been going on       - We know the game, and we're gonna play it\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"I just wanna tell you how I'm feeling              - Gotta make you understand\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna give you up                            - Never gonna let you down\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna run around and desert you        - Never gonna make you cry\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}," +
                                "{\"name\":\"Never gonna say goodbye                           - Never gonna tell a lie and hurt you\",\"id\":\"069a79f4-44e9-4726-a5be-fca90e38aaf5\"}" +
                            "]" +
                        "}," +
                        "\"description\":{" +
                            "\"text\":\"Hello, world!\"" +
                        "}," +
                        "\"favicon\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAJ0lEQVR42u3BAQ0AAADCoPdPbQ43oAAAAAAAAAAAAAAAAAAAAIB3A0BAAAGveg7oAAAAAElFTkSuQmCC\"," +
                        "\"enforcesSecureChat\":true," +
                        "\"preventsChatReports\":true" +
                        "}").getAsJsonObject()
        );
        // send reports failure as false rather than by throwing, so the result has to be checked
        // here.
        if (!this.client.send(this.state, statusResponseS2CPacket)) {
            LOGGER.error("Failed to send status response packet to {}", this.client);
            return;
        }
        LOGGER.info("{} sent {}", this, statusResponseS2CPacket);

        final PingRequestC2SPacket pingRequestC2SPacket = this.client.receive(this.state, PingRequestC2SPacket.class);
        if (pingRequestC2SPacket == null) {
            LOGGER.error("Failed to receive ping request packet from {}", this.client);
            return;
        }
        LOGGER.info("{} received {}", this, pingRequestC2SPacket);

        // Echoes the client's timestamp unchanged, so the client can compare it with its own clock
        // to work out the round trip.
        final PingResponseS2CPacket pingResponseS2CPacket = new PingResponseS2CPacket(pingRequestC2SPacket.timestamp());
        if (!this.client.send(this.state, pingResponseS2CPacket)) {
            LOGGER.error("Failed to send ping response packet to {}", this.client);
            return;
        }
        LOGGER.info("{} sent {}", this, pingResponseS2CPacket);
    }

    /**
     * Switches to LOGIN, reads the hello packet and logs it, then returns; no packet is sent back
     * on this path.
     */
    private void handleLogin(final int protocolVersion, final boolean transfer) {
        this.state = State.LOGIN;

        final HelloC2SPacket helloC2SPacket = this.client.receive(this.state, HelloC2SPacket.class);
        if (helloC2SPacket == null) {
            LOGGER.error("Failed to receive login hello packet from {}", this.client);
            return;
        }
        LOGGER.info("{} received {}", this, helloC2SPacket);


    }

    @Override
    public String toString() {
        // Used through the "{}" placeholders in this class's log calls, so each line shows the
        // client and the phase it was logged in.
        return "ClientHandler[" +
                "client=" + this.client +
                ", state=" + this.state +
                "]";
    }

}
