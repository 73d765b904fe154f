/*
 * Converts a type-26 push packet to and from bytes. The layout is a 2-byte id, one byte whose top
 * two bits are flags and which also names the text encoding, and an 8-byte timestamp. Then come a
 * topic with a one-byte length, a payload and a signature each with a multi-byte length, and a
 * trailing app id with a one-byte length. The flags decide how the payload is held: raw bytes when
 * both top bits are set, otherwise a string in the packet's encoding.
 */
package com.igexin.push.packet;

import com.igexin.base.io.util.ByteUtils;

public class PushPacket extends BasePacket {

    private static final String TAG = PushPacket.class.getName();

    public String encoding = "UTF-8";

    public int packetId;
    public int flags;
    public long timestamp;
    public String appId;
    public String topic;
    public Object payload;
    public Object signature;

    public PushPacket() {
        super();
        packetType = 26;
    }

    @Override
    public void decode(byte[] baPackageBody) {
        int off = 0;

        packetId = ByteUtils.readShort(baPackageBody, off);
        off += 2;

        // Only bits 6 and 7 are kept as flags, and the same whole byte is handed to getCharsetName
        // to pick the encoding for every string that follows.
        flags = (0xc0 & baPackageBody[off]);
        encoding = getCharsetName(baPackageBody[off]);
        off++;

        timestamp = ByteUtils.readLong(baPackageBody, off);
        off += 8;

        // The topic length is one unsigned byte, so at most 255; if decoding fails the topic
        // becomes "", but the offset still skips the declared length.
        int topicLen = baPackageBody[off] & 0xff;
        try {
            this.topic = new String(baPackageBody, off + 1, topicLen, encoding);
        } catch (Exception e) {
            this.topic = "";
        }
        off += (topicLen + 1);

        // variable length: 7 bits per byte, high bit set means more bytes follow
        int payloadLen = 0;
        // Groups come most significant first: bytes 0x81 0x00 give 1, shifted to 128, then OR 0,
        // so 128, while a single 0x05 gives 5. The loop stops with off on the last length byte,
        // hence the increment after it.
        do {
            payloadLen |= baPackageBody[off] & 0x7f;
            if ((baPackageBody[off] & 0x80) == 0)
                break;
            payloadLen <<= 7;
            off++;
        } while (true);
        off++;

        if (payloadLen > 0) {
            // 0xC0 means both flag bits are set, the raw-bytes case; a zero length leaves payload
            // untouched, which is null on a fresh packet.
            if (flags == 0xc0) {
                payload = new byte[payloadLen];
                System.arraycopy(baPackageBody, off, payload, 0, payloadLen);
            } else {
                try {
                    payload = new String(baPackageBody, off, payloadLen, encoding);
                } catch (Exception e) {

                }
            }
        }
        off += payloadLen;

        int signatureLen = 0;
        do {
            signatureLen |= baPackageBody[off] & 0x7f;
            if ((baPackageBody[off] & 0x80) == 0)
                break;
            signatureLen <<= 7;
            off++;
        } while (true);
        off++;

        if (signatureLen > 0) {
            signature = new byte[signatureLen];
            System.arraycopy(baPackageBody, off, signature, 0, signatureLen);
        }
        off += signatureLen;

        // The app id is optional: a body ending after the signature leaves appId null, and
        // encoding such a packet then returns null from the first catch.
        if (baPackageBody.length > off) {
            int appIdLen = (baPackageBody[off++] & 0xff);
            try {
                this.appId = new String(baPackageBody, off, appIdLen, encoding);
            } catch (Exception e) {

            }
            off += appIdLen;
        }
    }

    /**
     * True only when bit 7 is set and bit 6 is clear, that is when flags is exactly 0x80.
     */
    public final boolean isAck() {
        return flags == 128;
    }

    @Override
    public byte[] encode() {
        byte[] topicBytes;
        byte[] appIdBytes;
        byte[] payloadBytes;
        byte[] signatureBytes;
        int lenPayload;
        int lenSignature;
        byte[] payloadLengthBytes;
        byte[] signatureLengthBytes;
        byte[] buffer;
        try {
            topicBytes = topic.getBytes(encoding);
            appIdBytes = appId.getBytes(encoding);
            // An empty-string payload is sent with length zero, and so is a null byte-array
            // payload. A null payload in the string case throws instead, and encode returns null.
            if ("".equals(payload)) {
                payloadBytes = null;
            } else {
                if (flags == 0xc0)
                    payloadBytes = (byte[]) payload;
                else
                    payloadBytes = ((String) payload).getBytes(encoding);
            }

            signatureBytes = null;
            if (signature != null) {
                signatureBytes = (byte[]) signature;
            }

            if (payloadBytes == null) {
                lenPayload = 0;
            } else {
                lenPayload = payloadBytes.length;
            }

            if (signatureBytes == null) {
                lenSignature = 0;
            } else {
                lenSignature = signatureBytes.length;
            }

            // decode reads these bytes back as 7-bit groups with a continuation bit.
            payloadLengthBytes = ByteUtils.encodeLength(lenPayload);
            signatureLengthBytes = ByteUtils.encodeLength(lenSignature);

            // determine capacity
            int bodyLength = 2 // packetId
                    + 1 // flags
                    + 8 // timestamp
                    + 1 + topicBytes.length // topic
                    + payloadLengthBytes.length + lenPayload // payload
                    + signatureLengthBytes.length + lenSignature // signature
                    + 1 + appIdBytes.length; // appid

            // Example: topic "ab", a 3-byte payload, no signature and app id "x", with one-byte
            // lengths, gives 2+1+8+3+4+1+2 = 21 bytes.
            buffer = new byte[bodyLength];
        } catch (Exception e) {
            return null;
        }

        // fill buffer
        try {
            int index = 0;

            // packet id
            index += ByteUtils.writeShort(this.packetId, buffer, index);

            // The charset flag is OR-ed into the flags byte so that decode reads both back from
            // that one byte.
            short nflags = (short) flags;
            nflags |= getCharsetFlag(encoding);
            index += ByteUtils.writeByte(nflags, buffer, index);
            // timestamp
            index += ByteUtils.writeLong(timestamp, buffer, index);

            // topic
            index += ByteUtils.writeByte(topicBytes.length, buffer, index);
            index += ByteUtils.writeBytes(topicBytes, 0, buffer, index, topicBytes.length);

            // payload length
            index += ByteUtils.writeBytes(payloadLengthBytes, 0, buffer, index, payloadLengthBytes.length);

            // payload
            if (lenPayload > 0) {
                index += ByteUtils.writeBytes(payloadBytes, 0, buffer, index, lenPayload);
            }

            // signature length
            index += ByteUtils.writeBytes(signatureLengthBytes, 0, buffer, index, signatureLengthBytes.length);

            // signature
            if (lenSignature > 0) {
                index += ByteUtils.writeBytes(signatureBytes, 0, buffer, index, lenSignature);
            }

            // app id
            index += ByteUtils.writeByte(appIdBytes.length, buffer, index);
            index += ByteUtils.writeBytes(appIdBytes, 0, buffer, index, appIdBytes.length);
        } catch (Exception e) {
            return buffer;
        }
        return buffer;
    }
}
