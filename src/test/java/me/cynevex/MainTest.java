/*
 * End-to-end tests that start the real server once on a daemon thread and talk to it over TCP on
 * localhost port 25565. Everything written to System.err is copied into a shared buffer. Tests
 * check the server's diagnostics by searching that buffer, and it is never cleared, so a search
 * also sees output from earlier tests. Each test opens its own socket, sends a handshake that
 * picks the next state, and then checks either the reply packets or that the server closed the
 * connection. The send and receive helpers frame each packet as a VarInt length followed by the
 * body.
 */
package me.cynevex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import me.cynevex.extended.VarInt;
import me.cynevex.protocol.Packet;
import me.cynevex.protocol.handshake.c2s.IntentionC2SPacket;
import me.cynevex.protocol.login.c2s.HelloC2SPacket;
import me.cynevex.protocol.status.c2s.PingRequestC2SPacket;
import me.cynevex.protocol.status.c2s.StatusRequestC2SPacket;
import me.cynevex.protocol.status.s2c.PingResponseS2CPacket;
import me.cynevex.protocol.status.s2c.StatusResponseS2CPacket;
import me.cynevex.protocol.status.s2c.StatusS2CPacket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void startServer() throws InterruptedException {
        PrintStream original = System.err;
        // Both write overloads are overridden so that single bytes and bulk writes each reach the
        // real stderr and the capture buffer. Autoflush is on, so println output arrives without
        // an explicit flush.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                LOG.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                LOG.write(b, off, len);
            }
        }, true));

        // A daemon thread does not keep the JVM alive, so the server thread ends when the tests
        // finish.
        Thread server = new Thread(Main::main);
        server.setDaemon(true);
        server.start();
        // The wait ends when the server logs "started" or when its thread dies, for example
        // because it failed to bind. In the second case the tests still run and fail on connect.
        while (!LOG.toString().contains("started") && server.isAlive()) {
            Thread.sleep(20);
        }
    }

    @Test
    void statusEchoesProtocolVersionAndPing() throws IOException {
        try (Socket socket = new Socket("localhost", 25565)) {
            // The last argument selects the next state. 1 leads to the status exchange here, and 2
            // leads to login in the login test.
            send(socket, new IntentionC2SPacket(774, "localhost", (short) 25565, 1));
            send(socket, new StatusRequestC2SPacket());
            var status = assertInstanceOf(StatusResponseS2CPacket.class, StatusS2CPacket.fromBuffer(receive(socket)));
            // The server echoes the client's protocol version, 774, back in the status JSON.
            assertEquals(774, status.response().getAsJsonObject("version").get("protocol").getAsInt());
            String favicon = status.response().get("favicon").getAsString();
            String prefix = "data:image/png;base64,";
            assertTrue(favicon.startsWith(prefix));
            // The favicon is a data URI. The text after the prefix is Base64-decoded and read as
            // an image, which must be 64 by 64 pixels.
            BufferedImage icon = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(favicon.substring(prefix.length()))));
            assertEquals(64, icon.getWidth());
            assertEquals(64, icon.getHeight());

            send(socket, new PingRequestC2SPacket(1234567890123L));
            var ping = assertInstanceOf(PingResponseS2CPacket.class, StatusS2CPacket.fromBuffer(receive(socket)));
            assertEquals(1234567890123L, ping.timestamp());
        }
    }

    @Test
    void loginLogsHelloAndCloses() throws IOException {
        UUID uuid = UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5");
        try (Socket socket = new Socket("localhost", 25565)) {
            send(socket, new IntentionC2SPacket(774, "localhost", (short) 25565, 2));
            send(socket, new HelloC2SPacket("Notch", uuid));
            // A return of -1 means the server closed the connection after Hello without sending
            // anything.
            assertEquals(-1, socket.getInputStream().read());
        }
        // The expected text is the record's toString form, which the server writes to stderr.
        assertTrue(LOG.toString().contains("received HelloC2SPacket[name=Notch, playerUUID=" + uuid + "]"));
    }

    @Test
    void pingBeforeStatusRequestIsRefused() throws IOException {
        try (Socket socket = new Socket("localhost", 25565)) {
            send(socket, new IntentionC2SPacket(774, "localhost", (short) 25565, 1));
            // A ping sent in place of the status request breaks the required order, so the server
            // logs the error and closes the connection.
            send(socket, new PingRequestC2SPacket(42));
            assertEquals(-1, socket.getInputStream().read());
        }
        assertTrue(LOG.toString().contains("expected StatusRequestC2SPacket"));
    }

    @Test
    void negativeOrOversizedLengthPrefixIsRefused() throws IOException {
        // -1 gives the longest VarInt encoding of a negative value. 2097152 is 2^21, one more than
        // the 2^21-1 that a three-byte VarInt can carry.
        for (int size : new int[]{-1, 2097152}) {
            try (Socket socket = new Socket("localhost", 25565)) {
                // The timeout makes read throw instead of hanging forever if the server waits for
                // a body that never arrives.
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(VarInt.encode(size));
                assertEquals(-1, socket.getInputStream().read());
            }
            assertTrue(LOG.toString().contains("Failed to read packet size"));
        }
    }

    @Test
    void testProgramPrintsEncodings() {
        // me.cynevex.Test writes to stderr, so its output lands in the capture buffer.
        me.cynevex.Test.main();
        String log = LOG.toString();
        assertTrue(log.contains("[-128, -128, -128, -128, 8], 5"));
        String afterWarning = log.substring(log.indexOf("Received boolean is 0x02"));
        // The line after the warning must end with " - true", so a boolean byte other than 0 or 1
        // is expected to read as true.
        assertTrue(afterWarning.lines().skip(1).findFirst().orElseThrow().endsWith(" - true"));
    }

    private static void send(Socket socket, Packet packet) throws IOException {
        byte[] bytes = packet.toBytes();
        // The wrapper is left unclosed on purpose, because closing it would close the socket's
        // stream.
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.write(VarInt.encode(bytes.length));
        out.write(bytes);
    }

    private static ByteBuffer receive(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The VarInt length is read straight from the stream. readFully then blocks until the
        // whole body arrives, or throws EOFException if the stream ends first.
        byte[] bytes = new byte[VarInt.decode(in)];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes);
    }
}
