/*
 * Converts a type-37 message to and from bytes. It writes a header byte, then, only when bit 7 is
 * set, a 2-byte length and text in the charset named by that header, then an 8-byte value.
 */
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
        // Bit 7 marks both that text is present and that the header carries a charset.
        this.retain = ((varHeader & (1 << 6)) != 0);
        this.hasCharset = ((varHeader & (1 << 7)) != 0);
        int stringLength = 0;
        if (this.hasCharset) {
            this.charset = getCharsetName(varHeader);
            stringLength = ByteUtils.readShort(baPackageBody, off);
            off += 2;
            // The offset moves past the text before the string is built, so the text starts at off
            // - stringLength.
            off += stringLength;

            try {
                this.text = new String(baPackageBody, off - stringLength, stringLength, this.charset);
            } catch (Exception e) {
            }
        }

        // A body with nothing after the text leaves value unchanged, which is 0 on a fresh
        // message.
        if (bodyLength > off) {
            this.value = ByteUtils.readLong(baPackageBody, off);
            off += 8;
        }
    }

    @Override
    public byte[] encode() {
        // 确定其长度
        int bodyLength = 1;
        int textLength = 0;
        byte[] textBytes = null;
        // If the charset is unsupported, textBytes stays null and a zero length is written, so the
        // text is dropped but the value still follows. For example, "ok" in UTF-8 gives 1+2+2+8 =
        // 13 bytes.
        if (this.hasCharset) {
            try {
                textBytes = text.getBytes(this.charset);
                // text的长度
                textLength = textBytes.length;
            } catch (Exception e) {

            }
            // 2字节的长度 + text
            bodyLength += 2 + textLength;
        }
        // 8字节的value
        bodyLength += 8;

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
        byte[] bBody = new byte[bodyLength];
        int index = 0;
        index = ByteUtils.writeByte(varHeader, bBody, index);
        if (this.hasCharset) {
            index += ByteUtils.writeShort(textLength, bBody, index);
            if (textBytes != null) {
                index += ByteUtils.writeBytes(textBytes, 0, bBody, index, textLength);
            }
        }
        index += ByteUtils.writeLong(value, bBody, index);
        return bBody;
    }
}
