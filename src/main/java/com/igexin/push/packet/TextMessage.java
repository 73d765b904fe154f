package com.igexin.push.packet;

import com.igexin.base.io.util.ByteUtils;

/**
 * <pre>
 * Byte 1{标志位: bit6 = retain, bit7 = 带文本}
 * Byte 2-3{带文本时: 文本长度}
 * Byte 4...{带文本时: 文本内容}
 * 之后 8 字节{VALUE}
 * </pre>
 */
public class TextMessage extends BasePacket {

    public boolean retain;
    public boolean hasCharset;
    public long value;
    public String text;
    public String charset;

    public TextMessage() {
        super();
        packetType = 37;
    }

    @Override
    public void decode(byte[] baPackageBody) {
        int bodyLength = baPackageBody.length;
        int off = 0;
        byte varHeader = baPackageBody[off++];
        this.retain = ((varHeader & (1 << 6)) != 0);
        this.hasCharset = ((varHeader & (1 << 7)) != 0);
        int stringLength = 0;
        if (this.hasCharset) {
            this.charset = getCharsetName(varHeader);
            stringLength = ByteUtils.readShort(baPackageBody, off);
            off += 2;
            off += stringLength;

            try {
                this.text = new String(baPackageBody, off - stringLength, stringLength, this.charset);
            } catch (Exception e) {
            }
        }

        if (bodyLength > off) {
            this.value = ByteUtils.readLong(baPackageBody, off);
            off += 8;
        }
    }

    @Override
    public byte[] encode() {
        // 确定其长度
        int lenV = 1;
        int lenStr = 0;
        byte[] byteText = null;
        if (this.hasCharset) {
            try {
                byteText = text.getBytes(this.charset);
                // text的长度
                lenStr = byteText.length;
            } catch (Exception e) {

            }
            // 2字节的长度 + text
            lenV += 2 + lenStr;
        }
        // 8字节的value
        lenV += 8;

        // 确定定长的1字节
        byte varHeader = (byte) 0;
        if (retain) {
            varHeader |= (1 << 6);
        }
        if (this.hasCharset) {
            varHeader |= (1 << 7);
            varHeader |= getCharsetFlag(this.charset);
        }
        // 填充字节,字节流
        byte[] bBody = new byte[lenV];
        int index = 0;
        index = ByteUtils.writeByte(varHeader, bBody, index);
        if (this.hasCharset) {
            index += ByteUtils.writeShort(lenStr, bBody, index);
            if (byteText != null) {
                index += ByteUtils.writeBytes(byteText, 0, bBody, index, lenStr);
            }
        }
        index += ByteUtils.writeLong(value, bBody, index);
        return bBody;
    }
}
