// Stand-in for the push SDK's com.igexin.base.io.util.ByteUtils, written from the packets' calls:
// the same conventions as com.igexin.base.util.bytes.ByteUtils, to which it hands the work.
package com.igexin.base.io.util;

public class ByteUtils {

    public static int readShort(byte[] src, int off) {
        return com.igexin.base.util.bytes.ByteUtils.readShort(src, off);
    }

    public static long readLong(byte[] src, int off) {
        return com.igexin.base.util.bytes.ByteUtils.readLong(src, off);
    }

    public static int writeByte(int value, byte[] dst, int off) {
        return com.igexin.base.util.bytes.ByteUtils.writeByte(value, dst, off);
    }

    public static int writeShort(int value, byte[] dst, int off) {
        return com.igexin.base.util.bytes.ByteUtils.writeShort(value, dst, off);
    }

    public static int writeLong(long value, byte[] dst, int off) {
        return com.igexin.base.util.bytes.ByteUtils.writeLong(value, dst, off);
    }

    public static int writeBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        return com.igexin.base.util.bytes.ByteUtils.writeBytes(src, srcOff, dst, dstOff, len);
    }

    public static byte[] encodeLength(int length) {
        return com.igexin.base.util.bytes.ByteUtils.toVarint(length);
    }
}
