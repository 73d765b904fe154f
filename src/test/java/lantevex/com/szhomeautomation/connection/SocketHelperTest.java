package lantevex.com.szhomeautomation.connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lantevex.com.szhomeautomation.model.Gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketHelperTest {

    /**
     * A delete followed by a new list request only shows the change when the gateway gets them in
     * that order.
     */
    @Test
    public void commandsReachTheGatewayInTheOrderTheyWereGiven() throws Exception {
        try (ServerSocket server = new ServerSocket(13579, 50, InetAddress.getLoopbackAddress())) {
            Gateway gateway = new Gateway("00124B00000000FF");
            gateway.setWifiIp("127.0.0.1");
            final CountDownLatch connected = new CountDownLatch(1);
            // Constructing the helper is enough to make it dial the server; no connect call
            // follows.
            SocketHelper helper = new SocketHelper(gateway, (state, gw, error, h) -> connected.countDown(),
                    state -> { }, gw -> { }, (data, gw) -> { });
            try (Socket client = server.accept()) {
                // The 5 s read timeout makes a missing line fail the test instead of blocking it.
                client.setSoTimeout(5000);
                assertTrue(connected.await(5, TimeUnit.SECONDS));
                // All 200 commands are queued without waiting. readLine must return them as
                // "command 0" through "command 199" in turn, so each one arrives as its own line.
                for (int i = 0; i < 200; i++) {
                    helper.sendMessageToGateway("command " + i);
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                for (int i = 0; i < 200; i++) {
                    assertEquals("command " + i, in.readLine());
                }
            } finally {
                helper.close();
            }
        }
    }

    /**
     * A reply is delivered after the gateway's silence even without a final line break, and the
     * last one before the gateway closes its side is delivered too, followed by the disconnect.
     */
    @Test
    public void repliesArriveWithoutALineBreakAndBeforeTheGatewayCloses() throws Exception {
        try (ServerSocket server = new ServerSocket(13579, 50, InetAddress.getLoopbackAddress())) {
            Gateway gateway = new Gateway("00124B00000000FF");
            gateway.setWifiIp("127.0.0.1");
            final BlockingQueue<String> received = new LinkedBlockingQueue<>();
            final CountDownLatch disconnected = new CountDownLatch(1);
            SocketHelper helper = new SocketHelper(gateway, (state, gw, error, h) -> { },
                    state -> { }, gw -> disconnected.countDown(), (data, gw) -> received.add(data));
            try {
                Socket client = server.accept();
                OutputStream out = client.getOutputStream();
                // No line break follows this reply. It must still be handed over after the gateway
                // goes quiet, within the 5 s poll.
                out.write("{\"id\":\"list\"}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertEquals("{\"id\":\"list\"}", received.poll(5, TimeUnit.SECONDS));
                out.write("{\"id\":\"group_list\"}\r\n".getBytes(StandardCharsets.UTF_8));
                // The CRLF-ended reply is followed at once by a close. It must arrive without its
                // CRLF, and only then does the disconnect callback count down.
                client.close();
                assertEquals("{\"id\":\"group_list\"}", received.poll(5, TimeUnit.SECONDS));
                assertTrue(disconnected.await(2, TimeUnit.SECONDS));
            } finally {
                helper.close();
            }
        }
    }
}
