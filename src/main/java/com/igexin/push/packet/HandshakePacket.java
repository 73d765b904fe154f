/*
 * Carries the handshake exchange. encode builds the outgoing message from name, a socket AES key
 * and an IV derived from the current time in seconds. decode reads version, name, encrypted key
 * and token from a reply. The two layouts differ: encode prefixes the key with a two-byte length,
 * while decode reads one-byte lengths for every field.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;
import com.igexin.push.util.EncryptUtils;

public class HandshakePacket
        extends BasePacket {
    public byte[] encryptedKey;
    public String name;
    public String token;
    public byte version;
    public HandshakePacket()
    {
        this.type = 96;
        this.header = 4;
        // Sets the 16 bit in options and leaves the other bits as they were.
        this.options = (byte)(this.options | 16);
    }
    private String decodeString(byte[] byteArray, final int offset, final int length) {
        try {
            return new String(byteArray, offset, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public void decode(byte[] data) {
        try {
            int offset = 0;
            this.version = data[offset];
            ++offset;

            // Masking with 0xFF reads the length as 0..255 rather than as a negative byte.
            int nameLen = 0xFF & data[offset];
            ++offset;
            this.name = this.decodeString(data, offset, nameLen);
            offset += nameLen;

            int encryptedKeyLen = 0xFF & data[offset];
            ++offset;
            this.encryptedKey = new byte[encryptedKeyLen];
            System.arraycopy(data, offset, this.encryptedKey, 0, encryptedKeyLen);
            offset += this.encryptedKey.length;
            // The token's length byte sits right after the key, so its bytes start one position
            // further on.
            this.token = this.decodeString(data, offset + 1, 0xFF & data[offset]);
            return;
        }
        catch (Exception e) {
            return;
        }
    }
    @Override
    public byte[] encode() {
        byte[] nameBytes = this.name.getBytes();
        byte[] timeBytes = ByteUtils.intToBytes((int)(System.currentTimeMillis() / 1000L));
        byte[] iv = EncryptUtils.getIV(timeBytes);
        byte[] key = EncryptUtils.getSocketAESKey();
        // The size is 1 version byte, 1 name length byte, 2 key length bytes and 1 IV length byte,
        // plus the three payloads; name "ab" with a 16-byte key and a 16-byte IV gives 5+2+16+16 =
        // 39.
        byte[] msg = new byte[1 + (2 + (2 + nameBytes.length) + key.length) + iv.length];

        int offset = 0;
        offset += ByteUtils.writeByte(0, msg, offset);
        offset += ByteUtils.writeByte((byte)nameBytes.length, msg, offset);
        offset += ByteUtils.writeBytes(nameBytes, 0, msg, offset, nameBytes.length);
        offset += ByteUtils.writeShort((short)key.length, msg, offset);
        offset += ByteUtils.writeBytes(key, 0, msg, offset, key.length);
        offset += ByteUtils.writeByte((byte)iv.length, msg, offset);
        offset += ByteUtils.writeBytes(iv, 0, msg, offset, iv.length);

        return msg;
    }
}
