/*
 * Reads and writes a login result: a flag byte, an optional alias with a two-byte length, then an
 * eight-byte session. Bit 64 of the flag byte marks compression and bit 128 marks the alias. When
 * an alias is present, the same byte also carries its charset, read with charsetOf and written
 * with codeOf from BasePacket.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;
import com.igexin.base.util.log.Logger;

public class LoginResultPacket
        extends BasePacket {
    public String alias;
    public String charset;
    public boolean compressed;
    public boolean hasAlias;
    public long session;

    public LoginResultPacket() {
        this.type = 5;
    }

    @Override
    public void decode(byte[] byteArray) {
        int offset = 1;
        byte flagByte = byteArray[0];
        if ((flagByte & 64) != 0) {
            this.compressed = true;
        } else {
            this.compressed = false;
        }

        if ((flagByte & 128) != 0) {
            this.hasAlias = true;
        } else {
            this.hasAlias = false;
        }

        if (this.hasAlias) {
            this.charset = this.charsetOf(flagByte);
            int aliasLength = ByteUtils.readShort(byteArray, offset);
            // An alias of length 2 puts the session at 1+2+2 = 5.
            offset = 1 + (aliasLength + 2);
            try {
                // If the charset cannot decode the alias, alias stays unchanged, but the session
                // is still read.
                this.alias = new String(byteArray, 3, aliasLength, this.charset);
            } catch (Exception e) {
            }
        }
        // The session is optional, so a one-byte packet without an alias leaves session at its
        // prior value.
        if (byteArray.length > offset) {
            this.session = ByteUtils.readLong(byteArray, offset);
            Logger.log("LoginResult|session = " + this.session);
        }

    }

    @Override
    public byte[] encode() {
        int flags = this.compressed ? 64 : 0;
        byte[] aliasBytes;
        int aliasLength;
        int headerSize;
        byte flagByte;
        if (this.hasAlias) {
            byte aliasFlags = (byte) (flags | 128);
            try {
                aliasBytes = this.alias.getBytes(this.charset);
                aliasLength = aliasBytes.length;
                // Three bytes cover the flag byte and the short length. If encoding the alias
                // fails, it is sent with length zero.
                headerSize = aliasLength + 3;
            } catch (Exception e) {
                aliasBytes = null;
                headerSize = 3;
                aliasLength = 0;
            }
            flagByte = (byte) (aliasFlags | this.codeOf(this.charset));
        } else {
            headerSize = 1;
            flagByte = (byte) flags;
            aliasBytes = null;
            aliasLength = 0;
        }
        // Eight bytes are always reserved for the session, so a packet without an alias is 9
        // bytes.
        byte[] packet = new byte[headerSize + 8];

        int offset = ByteUtils.writeByte(flagByte, packet, 0);
        if (this.hasAlias) {
            offset += ByteUtils.writeShort(aliasLength, packet, offset);
            if (aliasBytes != null) {
                offset += ByteUtils.writeBytes(aliasBytes, 0, packet, offset, aliasLength);
            }
        }
        ByteUtils.writeLong(this.session, packet, offset);

        return packet;
    }

}
