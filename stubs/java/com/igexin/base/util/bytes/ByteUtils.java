// Stand-in for the push SDK's com.igexin.base.util.bytes.ByteUtils, written from the packets' calls:
// big-endian reads, writes that return the count of bytes written, and the 7-bit length encoding.
package com.igexin.base.util.bytes;

public class ByteUtils {

    public static int readByte(byte[] src, int off) {
        return src[off] & 0xFF;
    }

    public static int readShort(byte[] src, int off) {
        return (src[off] & 0xFF) << 8 | (src[off + 1] & 0xFF);
    }

    public static int readInt(byte[] src, int off) {
        return readShort(src, off) << 16 | readShort(src, off + 2);
    }

    public static long readLong(byte[] src, int off) {
        return (long) readInt(src, off) << 32 | (readInt(src, off + 4) & 0xFFFFFFFFL);
    }

    public static int writeByte(int value, byte[] dst, int off) {
        dst[off] = (byte) value;
        return 1;
    }

    public static int writeShort(int value, byte[] dst, int off) {
        dst[off] = (byte) (value >> 8);
        dst[off + 1] = (byte) value;
        return 2;
    }

    public static int writeInt(int value, byte[] dst, int off) {
        writeShort(value >> 16, dst, off);
        writeShort(value, dst, off + 2);
        return 4;
    }

    public static int writeLong(long value, byte[] dst, int off) {
        writeInt((int) (value >> 32), dst, off);
        writeInt((int) value, dst, off + 4);
        return 8;
    }

    public static int writeBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return len;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        writeInt(value, bytes, 0);
        return bytes;
    }

    /** 7 bits a byte, the most significant group first; every byte but the last has 0x80 set. */
    public static byte[] toVarint(int value) {
        int count = 1;
        for (int rest = value >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            bytes[i] = (byte) ((value & 0x7F) | (i == count - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return bytes;
    }
}
