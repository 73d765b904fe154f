package lantevex.com.szhomeautomation.connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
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
            SocketHelper helper = new SocketHelper(gateway, (state, gw, error, h) -> connected.countDown(),
                    state -> { }, gw -> { }, (data, gw) -> { });
            try (Socket client = server.accept()) {
                client.setSoTimeout(5000);
                assertTrue(connected.await(5, TimeUnit.SECONDS));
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
}
