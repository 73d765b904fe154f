/*
 * Encodes and decodes a message: two-byte packet id, a byte holding both flags and charset, a
 * varint content length, the content, then a one-byte topic length and the topic. When the top two
 * flag bits equal 192 the content is raw bytes; otherwise it is a String in the packet's charset.
 * Priority and ttl are only held for callers and are not part of the bytes.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;

public class MessagePacket extends BasePacket{
    public int packetId;
    public int flags;
    public String topic;
    public Object content;
    public String charset;
    private int priority;
    private int ttl;
    
    public MessagePacket()
    {
        this.priority = 0;
        this.charset = "UTF-8";
        this.ttl = 0;
        this.type = 28;
    }
    
    public int getPriority()
    {
        return this.priority;
    }
    
    public void setPriority(final int priority)
    {
        this.priority = priority;
    }
    
    @Override
    public void decode(final byte[] array)
    {
        this.packetId = ByteUtils.readShort(array, 0);
        // Only the two high bits are kept as flags; charsetOf reads the charset from the same
        // byte.
        this.flags = 192 & array[2];
        this.charset = this.charsetOf(array[2]);
        // content length: big-endian varint, 7 bits per byte, high bit marks continuation
        int offset = 3;
        int partial = 0;
        int contentLength;
        while (true)
        {
            if (offset >= array.length) {
                return;
            }
            // Bytes 0x81 0x05 give 1, then (1<<7)|5 = 133. If the varint runs past the end, decode
            // returns with content and topic unset.
            contentLength = (partial | (0x7F & array[offset]));
            if ((0x80 & array[offset]) == 0x0) {
                break;
            }
            partial = contentLength << 7;
            ++offset;
        }
        final int contentStart = offset + 1;
        // A length reaching beyond the array is rejected, so the copy below cannot overrun; a
        // negative value from a long run of continuation bytes is also rejected.
        if (contentLength < 0 || contentLength > array.length - contentStart) {
            return;
        }
        if (contentLength > 0)
        {
            if (this.flags == 192)
            {
                this.content = new byte[contentLength];
                System.arraycopy(array, contentStart, this.content, 0, contentLength);
            } else {
                try {
                    this.content = new String(array, contentStart, contentLength, this.charset);
                } catch (Exception e) {

                }
            }
        }
        // The topic length byte follows the content; if the array ends there, topic stays unset.
        final int topicLengthOffset = contentLength + contentStart;
        final int topicStart = topicLengthOffset + 1;
        if (array.length > topicLengthOffset) {
            final int topicLength = 0xFF & array[topicLengthOffset];
            try {
                this.topic = new String(array, topicStart, topicLength, this.charset);
            } catch (Exception e) {

            }
        }
    }
    
    public void setTtl(final int ttl)
    {
        this.ttl = ttl;
    }
    
    public int getTtl()
    {
        return this.ttl;
    }
    
    @Override
    public byte[] encode()
    {
        byte[] packet = null;
        try {
            final byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] contentBytes;
            // Empty-string content is sent as length zero. Content must be a byte[] when flags is
            // 192 and a String otherwise; any other type makes the cast throw, and encode returns
            // null.
            if (!"".equals(this.content)) {
                if (this.flags == 192)
                {
                    contentBytes = (byte[])this.content;
                } else {
                    contentBytes = ((String)this.content).getBytes(this.charset);
                }
            } else {
                contentBytes = null;
            }
            int length;
            if (contentBytes == null) {
                length = 0;
            } else {
                length = contentBytes.length;
            }
            final byte[] lengthBytes = ByteUtils.toVarint(length);
            // The four fixed bytes are two for packetId, one flag byte and one topic length byte;
            // topic "t" with 3 content bytes and a one-byte length prefix gives 3+4+1+1 = 9.
            packet = new byte[length + (4 + lengthBytes.length) + topicBytes.length];
            int offset = ByteUtils.writeShort(this.packetId, packet, 0);
            // The charset code is merged into the flag byte so decode can recover both values.
            offset += ByteUtils.writeByte(this.flags | this.codeOf(this.charset), packet, offset);
            offset += ByteUtils.writeBytes(lengthBytes, 0, packet, offset, lengthBytes.length);
            if (length > 0)
            {
                offset += ByteUtils.writeBytes(contentBytes, 0, packet, offset, length);
            }
            offset += ByteUtils.writeByte(topicBytes.length, packet, offset);
            ByteUtils.writeBytes(topicBytes, 0, packet, offset, topicBytes.length);
        } catch (Exception e) {}
        return packet;
    }

}
