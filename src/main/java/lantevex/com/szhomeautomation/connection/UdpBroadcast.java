/*
 * Runs two UDP exchanges over a broadcast address: gateway discovery and smart-link configuration,
 * each split into a blocking receive method and a paced send method. Discovery broadcasts a JSON
 * request to port 8888, while the receiver, bound to port 9999, turns JSON replies with code 0
 * into Gateway objects keyed by their zigbee MAC. Smart-link encodes a text as the lengths of a
 * stream of broadcast packets and waits on port 8888 for the first reply from another host. The
 * receive calls block until their socket is closed, so for either side to end the other they must
 * run on threads apart from their senders. The two sides stop each other only through the static
 * sockets and flags: the discovery sender closes the discovery receiver when it ends, and the
 * smart-link receiver clears the sender's flag on a reply.
 */
package lantevex.com.szhomeautomation.connection;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.util.Logger;
import lantevex.com.szhomeautomation.util.TimeFormatter;

/**
 * 智能网关/智能WiFi通过UDP广播数据
 */
public class UdpBroadcast {

    private static final String TAG = "UdpBroadcast";
    /**
     * Port the smart-link receiver binds to, and also the port that discovery requests are sent
     * to.
     */
    private static final int SMART_LINK_RECEIVE_PORT = 8888;
    /**
     * Delay in milliseconds after every smart-link packet, and once more after each round.
     */
    private static final int SEND_TIME_INTERVAL = 200;
    /**
     * Bounds smart-link sending twice: it is the number of packets of length 76 at the start of
     * each round and the number of rounds.
     */
    private static final int MAX_SEND_COUNT = 10;
    /**
     * Port the discovery receiver binds to in order to collect gateway replies.
     */
    private static final int DISCOVERY_GATEWAY_PORT = 9999;
    /**
     * Checked before each discovery packet and set back to true at the start of every send, so a
     * stop call only lands on a send already running.
     */
    private static boolean keepSendingDiscovery = true;
    /**
     * Checked only at the start of each smart-link round, so a round in progress always finishes.
     */
    private static boolean keepSendingSmartLink = true;
    /**
     * Created lazily by the smart-link receive method and reused while still set; the stop and
     * release methods close it and clear it.
     */
    private static DatagramSocket mSmartLinkSocket = null;
    /**
     * Created lazily by receiveDiscoveryBroadcast; stopReceiveDiscoveryBroadcast clears it and
     * closes it to end that receive loop.
     */
    private static DatagramSocket mDiscoverySocket = null;
    /**
     * System property naming the address that discovery and smart-link packets go to; runs and
     * tests on one machine set it to 127.0.0.1.
     */
    public static final String BROADCAST_ADDRESS_PROPERTY = "szhome.broadcast.address";

    /**
     * The broadcast address setting, 255.255.255.255 unless the property is set.
     */
    private static InetAddress getBroadcastAddress() throws IOException {
        // A property value that cannot be resolved raises UnknownHostException, an IOException;
        // both send methods catch it and end on it.
        return InetAddress.getByName(System.getProperty(BROADCAST_ADDRESS_PROPERTY, "255.255.255.255"));
    }

    /**
     * 生成SSID和密码的数据帧：前后各加三个标记字节
     *
     * @param ssidPwd SSID和密码
     * @return 数据帧字节
     */
    private static byte[] makeSsidPwdFrame(String ssidPwd) {
        // An empty text still yields the six marker bytes.
        int index = 0;
        byte[] bytes = ssidPwd.getBytes(StandardCharsets.UTF_8);
        int count = bytes.length;
        int length = count + 3 * 2;

        byte[] frame = new byte[length];

        frame[index++] = 0x0d;
        frame[index++] = 0x0d;
        frame[index++] = 0x0d;

        for (int i = 0; i < count; ++i) {
            // The text goes as its UTF-8 bytes, so the frame is their count plus 6 bytes, e.g.
            // 0x0d 0x0d 0x0d 'a' 'b' 0x0a 0x0a 0x0a for "ab".
            frame[index++] = bytes[i];
        }

        frame[index++] = 0x0a;
        frame[index++] = 0x0a;
        frame[index++] = 0x0a;

        return frame;
    }

    /**
     * 接收所有发现帧
     *
     * @param ip        本机ip
     * @param publisher 发布者
     * @return 搜索到的网关列表
     */
    public static List<Gateway> receiveDiscoveryBroadcast(String ip, GatewayPublisher publisher) {
        // Holds each distinct gateway in arrival order, but it is returned only after the loop
        // ends, while each gateway reaches the publisher as soon as it is found.
        List<Gateway> list = new ArrayList<>();
        try {
            Logger.d(TAG, "receiving discovery broadcast");
            // The port is bound only if no socket is held, so a call made while the field is set
            // reuses that socket.
            if (mDiscoverySocket == null)
                mDiscoverySocket = new DatagramSocket(DISCOVERY_GATEWAY_PORT);
            byte[] recBuf = new byte[1024];
            DatagramPacket recPacket = new DatagramPacket(recBuf, recBuf.length);
            // The loop has no exit condition: it ends only when receive throws, normally because
            // stopReceiveDiscoveryBroadcast closed the socket, and the catch below then lets the
            // gathered list be returned.
            while (true) {
                Logger.d(TAG, "keep receiving discovery broadcast");
                mDiscoverySocket.receive(recPacket);
                String fromIp = recPacket.getAddress().getHostAddress();
                int fromPort = recPacket.getPort();
                // Only the received length is decoded, so a short packet carries no bytes left in
                // the buffer by a longer earlier one; decoding uses the platform charset.
                String recMsg = new String(recPacket.getData(), recPacket.getOffset(), recPacket.getLength());
                Logger.d(TAG, "receiveSmartConfigBroadcast,ip=" + fromIp);
                Logger.d(TAG, "receiveSmartConfigBroadcast,port=" + fromPort);
                Logger.d(TAG, "receiveSmartConfigBroadcast,data=" + recMsg);
                // Packets whose textual source address equals the caller's ip are ignored.
                if (!ip.equals(fromIp)) {
                    // A payload that is not JSON is skipped.
                    JSONObject json;
                    try {
                        json = new JSONObject(recMsg);
                    } catch (JSONException e) {
                        continue;
                    }
                    // A reply counts only when it has integer code 0 and a "zigieee" entry, whose
                    // value identifies the gateway.
                    if (json.has("code") && json.getInt("code") == 0) {
                        if (json.has("zigieee")) {
                            String zigbeeMac = json.getString("zigieee");
                            boolean hasExist = false;
                            // A linear scan for duplicates: a gateway that answers several
                            // requests is added and published only the first time its MAC is seen.
                            for (int i = 0; i < list.size(); i++) {
                                if (zigbeeMac.equals(list.get(i).getZigbeeMac())) {
                                    hasExist = true;
                                }
                            }
                            if (!hasExist) {
                                Gateway gateway = new Gateway(zigbeeMac);
                                if (json.has("ethip")) {
                                    gateway.setEthernetIp(json.getString("ethip"));
                                }
                                if (json.has("ethmac")) {
                                    gateway.setEthernetMac(json.getString("ethmac"));
                                }
                                if (json.has("wlanip")) {
                                    gateway.setWifiIp(json.getString("wlanip"));
                                }
                                if (json.has("wlanmac")) {
                                    gateway.setWifiMac(json.getString("wlanmac"));
                                }
                                // The sender's address replaces any "wlanip" value, so the stored
                                // Wi-Fi IP is always where the reply came from; the port is the
                                // reply's source port.
                                gateway.setWifiIp(fromIp);
                                gateway.setPort(fromPort);
                                list.add(gateway);
                                // The publisher is called on this receiving thread, once for each
                                // new gateway.
                                publisher.sendGateway(gateway);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "receiving discovery broadcast,exception = " + e.toString());
        } finally {
            // Usually skipped: when stopReceiveDiscoveryBroadcast ended the loop, it had already
            // cleared the field.
            if (mDiscoverySocket != null) {
                mDiscoverySocket.disconnect();
                mDiscoverySocket.close();
                Logger.d(TAG, "finally receiving discovery broadcast socket closed");
                mDiscoverySocket = null;
            }
        }
        return list;
    }

    /**
     * 接收局域网广播
     *
     * @return 接收到的数据
     */
    public static String receiveSmartLinkBroadcast(String ip) {
        // Stays null if the socket closes before any packet arrives, and the caller then gets
        // null.
        String recMsg = null;
        try {
            if (mSmartLinkSocket == null)
                mSmartLinkSocket = new DatagramSocket(SMART_LINK_RECEIVE_PORT);
            byte[] recBuf = new byte[1024];
            DatagramPacket recPacket = new DatagramPacket(recBuf, recBuf.length);
            while (true) {
                Logger.d(TAG, "receiving broadcast");
                // Blocks until a packet arrives or the socket is closed, either by
                // stopReceiveSmartLinkBroadcast, by release or by the sender after its last round.
                mSmartLinkSocket.receive(recPacket);
                recMsg = new String(recPacket.getData(), recPacket.getOffset(), recPacket.getLength());
                String ipFrom = recPacket.getAddress().getHostAddress();
                int portFrom = recPacket.getPort();
                // 如果是本机发送的数据包，则忽略
                if (!ip.equals(ipFrom)) {
                    Logger.d(TAG, "received ip = " + ipFrom);
                    Logger.d(TAG, "received port = " + portFrom);
                    Logger.d(TAG, "received message = " + recMsg);
                    // The first foreign packet ends both sides: this closes and clears the
                    // receiving socket and clears the sender's flag, so the sender stops after its
                    // current round.
                    UdpBroadcast.stopReceiveSmartLinkBroadcast();
                    stopSendSmartLinkBroadcast();
                    break;
                }
            }

        } catch (IOException e) {
            Logger.d(TAG, "receiveSmartLinkBroadcast,exception = " + e.toString());
            e.printStackTrace();
        } finally {
            // After the break the field is already null, so this runs only when the loop ended
            // with the field still set.
            if (mSmartLinkSocket != null) {
                mSmartLinkSocket.disconnect();
                mSmartLinkSocket.close();
            }
        }
        return recMsg;
    }

    /**
     * Does the same close-and-clear as stopReceiveSmartLinkBroadcast, but is open to callers and
     * logs the close.
     */
    public static void release() {
        if (mSmartLinkSocket != null) {
            mSmartLinkSocket.disconnect();
            mSmartLinkSocket.close();
            mSmartLinkSocket = null;
            Logger.d(TAG, "Receiving Socket closed");
        }
    }

    /**
     * 发送UDP广播
     *
     * @return 是否成功发送
     */
    public static boolean sendDiscoveryBroadcast(int max, Publisher publisher) {
        // Resets the flag, so a stop call made before this send does not cancel it.
        keepSendingDiscovery = true;
        DatagramSocket discoverySocket = null;
        int count = 0;
        try {
            Logger.d(TAG, "sending discovery broadcast,count = " + count);
            // 创建DatagramSocket对象
            discoverySocket = new DatagramSocket();
            JSONObject json = new JSONObject();
            json.put("code", 1);
            json.put("key", "lantevex_device");
            // The request bytes are built once, in the platform charset, and resent unchanged.
            byte[] sendBuffer = json.toString().getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length,
                    getBroadcastAddress(), SMART_LINK_RECEIVE_PORT);
            discoverySocket.setBroadcast(true);// 允许广播
            sendPacket.setLength(sendBuffer.length);
            // Sends up to max packets one second apart and reports the running count after each
            // pause; e.g. max 3 gives progress 1, 2, 3 over about three seconds, while max 0 or
            // less sends nothing and still returns true.
            while (count < max) {
                // stopSendDiscoveryBroadcast takes effect before the next packet, at most about
                // one second late.
                if (!keepSendingDiscovery) break;
                count++;
                Logger.d(TAG, "sending discovery broadcast,count = " + count);
                discoverySocket.send(sendPacket);
                Thread.sleep(1000);
                publisher.sendProgress(count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports false, including an interrupt during the sleep.
            return false;
        } finally {
            // Runs on success, on stop and on failure alike, so the paired
            // receiveDiscoveryBroadcast ends whenever sending does.
            stopReceiveDiscoveryBroadcast();
            if (discoverySocket != null) {
                discoverySocket.disconnect();
                discoverySocket.close();
                Logger.d(TAG, "sending discovery broadcast socket closed");
            }
        }
    }

    /**
     * 发送UDP广播
     *
     * @param message 要发送的消息
     */
    public static void sendSmartLinkBroadcast(String message) {
        // Resets the flag, so an earlier stop call does not cancel this send.
        keepSendingSmartLink = true;
        DatagramSocket sendSocket = null;
        int count = 0;
        try {
            // 创建DatagramSocket对象
            sendSocket = new DatagramSocket();
            // The frame is the message's UTF-8 bytes between the start and end markers.
            byte[] sendBuffer = makeSsidPwdFrame(message);// 发送消息的缓冲区
            // The payload bytes stay zero and are never read; only packet lengths carry data. The
            // 550-byte buffer caps every length at 550, so the message may be at most 218 UTF-8
            // bytes (76 + 256 + 218 = 550), or setLength throws.
            byte[] payload = new byte[550];
            // 数据通过包长度编码，结束帧长度为 76 + 256 + 消息字节数
            int len = 76 + 256 + sendBuffer.length - 6;
            // For "ab" the end length is 76 + 256 + 8 - 6 = 334.
            DatagramPacket sendPacket = new DatagramPacket(payload, payload.length,
                    getBroadcastAddress(), 60000);
            sendSocket.setBroadcast(true);// 允许广播
            // The flag is read only here, once per round, so a stop request lets the round in
            // progress finish.
            while (keepSendingSmartLink) {
                count++;
                // count reaches 11 only after ten full rounds; the sender then closes the
                // smart-link receiver itself, which ends its wait.
                if (count > MAX_SEND_COUNT) {
                    UdpBroadcast.stopReceiveSmartLinkBroadcast();
                    break;
                }
                // Each round is ten packets of length 76, one packet per frame byte, three of the
                // end length and then one more pause; for "ab" that is 21 packets and 22 pauses of
                // 200 ms, about 4.4 seconds.
                for (int i = 0; i < MAX_SEND_COUNT; i++) {
                    sendPacket.setLength(76);
                    sendSocket.send(sendPacket);
                    Thread.sleep(SEND_TIME_INTERVAL);
                }
                for (int i = 0; i < sendBuffer.length; i++) {
                    // Each frame byte becomes a packet of length 76 + byte (0 to 255); for "ab"
                    // the lengths are 89, 89, 89, 173, 174, 86, 86, 86.
                    sendPacket.setLength(76 + (sendBuffer[i] & 0xFF));
                    sendSocket.send(sendPacket);
                    Thread.sleep(SEND_TIME_INTERVAL);
                }
                for (int i = 0; i < 3; i++) {
                    sendPacket.setLength(len);
                    sendSocket.send(sendPacket);
                    Thread.sleep(SEND_TIME_INTERVAL);
                }
                Logger.d(TAG, "send count = " + count + ", time = " +
                        TimeFormatter.millisToFormatString(System.currentTimeMillis()));
                Thread.sleep(SEND_TIME_INTERVAL);
            }
        } catch (Exception e) {
            // Failures end sending with only this log, since the method returns nothing; a message
            // too long for the payload ends here too.
            Logger.d(TAG, "sendSmartLinkBroadcast,exception = " + e.toString());
            e.printStackTrace();
        } finally {
            if (sendSocket != null) {
                sendSocket.disconnect();
                sendSocket.close();
                Logger.d(TAG, "sending socket closed");
            }
        }
    }

    private static void stopReceiveDiscoveryBroadcast() {
        // Errors from close are printed, not thrown, so the finally of sendDiscoveryBroadcast
        // completes.
        try {
            if (mDiscoverySocket != null) {
                // Closing wakes the blocked receive (a disconnect would wait for it), whose
                // finally then finds the field already cleared.
                DatagramSocket socket = mDiscoverySocket;
                mDiscoverySocket = null;
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the smart-link receiver on its first foreign packet and by the sender after its
     * last round; clearing the field makes the receiver's finally skip a second close.
     */
    private static void stopReceiveSmartLinkBroadcast() {
        if (mSmartLinkSocket != null) {
            mSmartLinkSocket.disconnect();
            mSmartLinkSocket.close();
            mSmartLinkSocket = null;
        }
    }

    public static void stopSendDiscoveryBroadcast() {
        keepSendingDiscovery = false;
    }

    public static void stopSendSmartLinkBroadcast() {
        keepSendingSmartLink = false;
    }

    /**
     * 事件发布者
     */
    public interface Publisher {

        /**
         * 发送发现广播的进度
         *
         * @param progress 已发送的发现广播次数
         */
        void sendProgress(int progress);
    }

    /**
     * 事件发布者
     */
    public interface GatewayPublisher {

        /**
         * 发送扫描到的网关
         *
         * @param gateway 扫描到的网关
         */
        void sendGateway(Gateway gateway);
    }
}
