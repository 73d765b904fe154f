package lantevex.com.szhomeautomation.connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UdpBroadcastTest {

    @Test
    public void smartLinkLengthsCarryTheSsidAndPasswordToTheSetAddress() throws Exception {
        final String message = "我家:pw12";
        List<Integer> lengths = new ArrayList<>();
        // The listener binds the address the broadcast is sent to. The 5 s timeout makes receive
        // fail rather than hang if nothing arrives.
        try (DatagramSocket listener = new DatagramSocket(60000, InetAddress.getByName("127.0.0.1"))) {
            listener.setSoTimeout(5000);
            Thread sender = new Thread(() -> UdpBroadcast.sendSmartLinkBroadcast(message));
            sender.start();
            DatagramPacket packet = new DatagramPacket(new byte[600], 600);
            // For "我家:pw12" the UTF-8 length is 3 + 3 + 1 + 4 = 11, so the last packet is 76 + 256
            // + 11 = 343 bytes long.
            int end = 76 + 256 + message.getBytes(StandardCharsets.UTF_8).length;
            do {
                listener.receive(packet);
                lengths.add(packet.getLength());
            } while (packet.getLength() != end);
            UdpBroadcast.stopSendSmartLinkBroadcast();
            sender.join(5000);
        }
        // 76 marks a frame; the bytes between 0x0d 0x0d 0x0d and 0x0a 0x0a 0x0a ride on 76 + byte
        assertEquals(76, (int) lengths.get(0));
        // start is the first 89 (76 + 0x0d). The check at start + 2 confirms all three markers,
        // and the message bytes begin right after them.
        int start = lengths.indexOf(76 + 0x0d);
        assertEquals(Integer.valueOf(76 + 0x0d), lengths.get(start + 2));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = start + 3;
        while (lengths.get(i) != 76 + 0x0a) {
            text.write(lengths.get(i++) - 76);
        }
        // the SSID and password go as their UTF-8 bytes
        assertEquals(message, new String(text.toByteArray(), StandardCharsets.UTF_8));
        // 86 is 76 + 0x0a, so the decoded bytes must be followed by the three end markers.
        assertEquals(Arrays.asList(86, 86, 86), lengths.subList(i, i + 3));
    }
}
