package com.igexin.push.packet;

import java.nio.charset.StandardCharsets;

/** One item of a NotificationPacket: a type byte, a length byte, then the UTF-8 value. */
public class PacketParam {
    public byte type;
    public String value;

    public byte[] encode() {
        byte[] valueBytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        byte[] encoded = new byte[2 + valueBytes.length];
        encoded[0] = type;
        encoded[1] = (byte) valueBytes.length;
        System.arraycopy(valueBytes, 0, encoded, 2, valueBytes.length);
        return encoded;
    }
}
