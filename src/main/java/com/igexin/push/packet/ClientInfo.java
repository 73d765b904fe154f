/*
 * Serializes a type-9 packet holding a message id and up to three short strings. The layout is an
 * 8-byte id, then title, content and url, each prefixed by one unsigned length byte. decode reads
 * the fields in order while bytes remain and leaves absent ones at their empty defaults. encode
 * writes all three strings, or only the title when content or url is empty, so decoding that short
 * form yields empty content and url.
 */
package com.igexin.push.packet;

import android.text.TextUtils;

import com.igexin.base.io.util.ByteUtils;

import java.util.Arrays;

public class ClientInfo extends BasePacket {

    public long msgId;
    public String title = "";
    public String content = "";
    public String url = "";

    public ClientInfo() {
        super();
        packetType = 9;
    }

    /**
     * Any failure, including a range that runs past the array, gives an empty string instead of an
     * exception, so a bad length byte only blanks that field.
     */
    private String readString(byte[] baPackageBody, int start, int len) {
        try {
            return new String(baPackageBody, start, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void decode(byte[] baPackageBody) {

        int start = 0;

        msgId = ByteUtils.readLong(baPackageBody, start);
        start += 8;

        // Each string is optional: a body holding only the 8-byte id leaves title, content and url
        // as "".
        if (baPackageBody.length > start) {
            int len = 0;
            // Masking makes the length unsigned, so 0xC8 means 200 bytes, not -56.
            len = baPackageBody[start++] & 0xff;
            if (len > 0) {
                title = readString(baPackageBody, start, len);
                start += len;
            }
        }

        if (baPackageBody.length > start) {
            int len = 0;
            len = baPackageBody[start++] & 0xff;
            if (len > 0) {
                content = readString(baPackageBody, start, len);
                start += len;
            }
        }

        if (baPackageBody.length > start) {
            int len = 0;
            len = baPackageBody[start++] & 0xff;
            if (len > 0) {
                url = readString(baPackageBody, start, len);
                start += len;
            }
        }

    }

    /** The text's bytes, cut to the 255 that its one length byte can count. */
    private static byte[] bytesOf(String text) {
        byte[] bytes = text.getBytes();
        return bytes.length > 0xFF ? Arrays.copyOf(bytes, 0xFF) : bytes;
    }

    @Override
    public byte[] encode() {

        // The full layout needs both content and url non-empty; for title "Hi", content "A" and
        // url "u" the array is 8+1+2+1+1+1+1 = 15 bytes.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) {
            byte[] titleb = bytesOf(title);
            byte[] contentb = bytesOf(content);
            byte[] urlb = bytesOf(url);

            byte[] packet = new byte[8 + 1 + titleb.length + 1 + contentb.length + 1 + urlb.length];
            int start = 0;

            ByteUtils.writeLong(msgId, packet, start);
            start += 8;

            ByteUtils.writeByte(titleb.length, packet, start);
            start++;
            System.arraycopy(titleb, 0, packet, start, titleb.length);
            start += titleb.length;

            ByteUtils.writeByte(contentb.length, packet, start);
            start++;
            System.arraycopy(contentb, 0, packet, start, contentb.length);
            start += contentb.length;

            ByteUtils.writeByte(urlb.length, packet, start);
            start++;
            System.arraycopy(urlb, 0, packet, start, urlb.length);
            start += urlb.length;

            return packet;
        } else {
            // In the short form content and url are left out entirely, not written as zero
            // lengths.
            byte[] titleb = bytesOf(title);
            byte[] packet = new byte[8 + 1 + titleb.length];
            int start = 0;

            ByteUtils.writeLong(msgId, packet, start);
            start += 8;

            ByteUtils.writeByte(titleb.length, packet, start);
            start++;
            System.arraycopy(titleb, 0, packet, start, titleb.length);
            return packet;
        }
    }
}
