/*
 * Encodes each push packet type with encode() or toBytes() and decodes the result into a fresh
 * instance, checking that every field set beforehand comes back unchanged. Packets are filled and
 * read through public fields, so each test relies on encode writing and decode reading the same
 * fields in the same order. The cases cover length-limited strings, multibyte charsets, null item
 * values and bodies, negative and wide numbers, and a large request that marks its header.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PacketRoundTripTest {

    /**
     * Builds an array where byte i holds (byte) i, so the values run 0 to 127, then wrap to
     * negative, and repeat every 256. For example, bytes(600)[200] is -56 and [256] is 0 again,
     * and round trips compare these patterns byte by byte.
     */
    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    /**
     * Builds a notification item; type is narrowed to a byte, so only its low 8 bits reach the
     * packet.
     */
    private static PacketParam param(int type, String value) {
        PacketParam param = new PacketParam();
        param.type = (byte) type;
        param.value = value;
        return param;
    }

    @Test
    public void clientInfoRoundTrips() {
        ClientInfo sent = new ClientInfo();
        // A msgId above the int range checks that the whole 64-bit value is written and read.
        sent.msgId = 1234567890123L;
        sent.title = "title";
        sent.content = "content";
        sent.url = "http://example.org/a";
        ClientInfo got = new ClientInfo();
        got.decode(sent.encode());
        assertEquals(sent.msgId, got.msgId);
        assertEquals("title", got.title);
        assertEquals("content", got.content);
        assertEquals("http://example.org/a", got.url);

        // a field longer than its length byte counts is cut to 255 bytes, and the next field still reads
        StringBuilder text = new StringBuilder();
        // At three bytes per character, 100 of these make 300 bytes, and the 255 bytes kept hold
        // exactly 85 characters, which is the prefix asserted below.
        for (int i = 0; i < 100; i++) {
            text.append('长');
        }
        sent.content = text.toString();
        // The same receiver is decoded a second time, so each field it holds must be overwritten
        // by the new decode.
        got.decode(sent.encode());
        assertEquals(text.substring(0, 85), got.content);
        assertEquals("http://example.org/a", got.url);
    }

    @Test
    public void credentialRoundTrips() {
        CredentialPacket got = new CredentialPacket();
        // The four strings all differ in length, so a decoder that mixed up their lengths or order
        // would fail; the token is read back through getToken().
        got.decode(new CredentialPacket("app", "key-1", "token-22", "device-333").encode());
        assertEquals("app", got.appId);
        assertEquals("key-1", got.appKey);
        assertEquals("token-22", got.getToken());
        assertEquals("device-333", got.deviceId);
    }

    @Test
    public void frameCarriesLengthTypeAndBody() {
        FramePacket frame = new FramePacket();
        frame.type = 27;
        frame.setBody(bytes(5));
        byte[] out = frame.toBytes();
        // The frame is 11 header bytes plus the 5 body bytes: the length sits as a short at offset
        // 8, the type at offset 10, and the body starts at offset 11.
        assertEquals(16, out.length);
        assertEquals(5, ByteUtils.readShort(out, 8));
        assertEquals(27, out[10]);
        assertArrayEquals(bytes(5), Arrays.copyOfRange(out, 11, 16));

        // a body taken away leaves a frame without one, as before any was set
        frame.setBody(null);
        assertNull(frame.toBytes());
    }

    @Test
    public void handshakeNameRoundTrips() {
        HandshakePacket sent = new HandshakePacket();
        sent.name = "client-name";
        HandshakePacket got = new HandshakePacket();
        got.decode(sent.encode());
        // version is never set on sent, so the default 0 must survive the round trip.
        assertEquals(0, got.version);
        assertEquals("client-name", got.name);
    }

    @Test
    public void loginResultRoundTrips() {
        LoginResultPacket sent = new LoginResultPacket();
        sent.compressed = true;
        sent.hasAlias = true;
        // A Chinese alias in UTF-16 checks that the alias follows the charset field, and session
        // -42 checks that the sign of the long survives.
        sent.alias = "别名";
        sent.charset = "UTF-16";
        sent.session = -42L;
        LoginResultPacket got = new LoginResultPacket();
        got.decode(sent.encode());
        assertTrue(got.compressed);
        assertTrue(got.hasAlias);
        assertEquals("UTF-16", got.charset);
        assertEquals("别名", got.alias);
        assertEquals(-42L, got.session);
    }

    @Test
    public void messageRoundTripsInItsCharset() {
        MessagePacket sent = new MessagePacket();
        // 65000 exceeds 32767, so a two-byte id read back as signed would fail this check.
        sent.packetId = 65000;
        sent.charset = "GBK";
        sent.topic = "主题";
        // This is 200 copies of '灯'. GBK takes two bytes for each, 400 bytes in all, which is more
        // than one length byte can count, and the test expects the text back whole.
        sent.content = new String(new char[200]).replace('\0', '灯');
        MessagePacket got = new MessagePacket();
        got.decode(sent.encode());
        assertEquals(65000, got.packetId);
        assertEquals("GBK", got.charset);
        assertEquals(sent.content, got.content);
        assertEquals("主题", got.topic);
    }

    @Test
    public void notificationRoundTrips() {
        NotificationPacket sent = new NotificationPacket();
        sent.msgId = 99L;
        sent.msgType = 3;
        sent.status = 7;
        // The middle item's value is null and the types 1, 2, 4 are not consecutive, so the
        // decoder must keep each item's own type and give a null back as null.
        sent.items = new ArrayList<>(Arrays.asList(param(1, "one"), param(2, null), param(4, "four")));
        sent.message = "hello";
        NotificationPacket got = new NotificationPacket();
        got.decode(sent.encode());
        assertEquals(99L, got.msgId);
        assertEquals(3, got.msgType);
        assertEquals(7, got.status);
        assertEquals(3, got.items.size());
        assertEquals("one", got.items.get(0).value);
        assertEquals(2, got.items.get(1).type);
        assertNull(got.items.get(1).value);
        assertEquals(4, got.items.get(2).type);
        assertEquals("four", got.items.get(2).value);
        assertEquals("hello", got.message);
    }

    @Test
    public void pushRoundTrips() {
        PushPacket sent = new PushPacket();
        sent.packetId = 7;
        sent.timestamp = 1500000000000L;
        sent.topic = "topic";
        sent.payload = "payload";
        sent.signature = bytes(3);
        sent.appId = "app";
        PushPacket got = new PushPacket();
        got.decode(sent.encode());
        assertEquals(7, got.packetId);
        assertEquals(1500000000000L, got.timestamp);
        assertEquals("topic", got.topic);
        assertEquals("payload", got.payload);
        assertArrayEquals(bytes(3), (byte[]) got.signature);
        assertEquals("app", got.appId);
    }

    @Test
    public void largeRequestWithBytesAndNoTopicRoundTripsAndIsMarked() {
        RequestPacket sent = new RequestPacket();
        // packetId 300 needs more than one byte, flags 192 has its top bit set, 600 bytes of
        // content need a length above 255, and an empty topic must come back empty.
        sent.packetId = 300;
        sent.flags = 192;
        sent.content = bytes(600);
        sent.topic = "";
        byte[] out = sent.encode();
        RequestPacket got = new RequestPacket();
        got.decode(out);
        // encode() leaves the header of the sent packet itself negative for this payload, which is
        // the mark the test name refers to.
        assertTrue(sent.header < 0);
        assertEquals(300, got.packetId);
        assertEquals(192, got.flags);
        assertArrayEquals(bytes(600), (byte[]) got.content);
        assertEquals("", got.topic);
    }

    @Test
    public void responseRoundTrips() {
        ResponsePacket sent = new ResponsePacket();
        // setEncrypted is checked through the decoded flags, which come back as 128.
        sent.setEncrypted();
        sent.packetId = 12;
        sent.timestamp = 1234L;
        sent.name = "name";
        sent.content = "content";
        sent.extra = bytes(4);
        sent.tag = "tag";
        ResponsePacket got = new ResponsePacket();
        got.decode(sent.encode());
        assertEquals(12, got.packetId);
        assertEquals(128, got.flags);
        assertEquals(1234L, got.timestamp);
        assertEquals("name", got.name);
        assertEquals("content", got.content);
        assertArrayEquals(bytes(4), (byte[]) got.extra);
        assertEquals("tag", got.tag);

        // a response without content is encoded too
        sent.content = null;
        got = new ResponsePacket();
        got.decode(sent.encode());
        assertEquals("name", got.name);
        assertNull(got.content);
        assertEquals("tag", got.tag);
    }

    @Test
    public void textMessageRoundTrips() {
        TextMessage sent = new TextMessage();
        // hasCharset is set together with charset; the round trip expects UTF-16BE and the Chinese
        // text written in it back.
        sent.retain = true;
        sent.hasCharset = true;
        sent.charset = "UTF-16BE";
        sent.text = "文本";
        sent.value = 5L;
        TextMessage got = new TextMessage();
        got.decode(sent.encode());
        assertTrue(got.retain);
        assertEquals("UTF-16BE", got.charset);
        assertEquals("文本", got.text);
        assertEquals(5L, got.value);
    }
}
