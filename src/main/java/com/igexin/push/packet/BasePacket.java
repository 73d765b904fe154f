package com.igexin.push.packet;

/**
 * The common part of the push packets: the frame fields and the charset code that the packets
 * carry in the low bits of their flags byte (bits 6 and 7 hold the packets' own flags).
 */
public abstract class BasePacket {
    private static final String[] CHARSETS = {"UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE", "GBK", "GB2312", "ISO-8859-1", "US-ASCII"};
    private static final int CHARSET_MASK = 0x3F;

    public int type;
    public byte header;
    public byte options;
    public int packetType;

    public BasePacket() {
    }

    public abstract void decode(byte[] data);

    public abstract byte[] encode();

    /** The charset named by the low bits of a flags byte; UTF-8 for an unknown code. */
    public String charsetOf(byte flags) {
        int code = flags & CHARSET_MASK;
        return code < CHARSETS.length ? CHARSETS[code] : CHARSETS[0];
    }

    /** The code charsetOf reads back as this charset; 0 (UTF-8) for an unknown name. */
    public int codeOf(String charset) {
        for (int i = 0; i < CHARSETS.length; i++) {
            if (CHARSETS[i].equalsIgnoreCase(charset)) {
                return i;
            }
        }
        return 0;
    }

    public String getCharsetName(byte flags) {
        return charsetOf(flags);
    }

    public int getCharsetFlag(String charset) {
        return codeOf(charset);
    }
}
