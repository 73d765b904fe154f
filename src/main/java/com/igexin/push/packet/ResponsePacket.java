/*
 * Reads and writes a response: packet id, a byte holding both flags and charset, an eight-byte
 * timestamp, a name with a one-byte length, varint-prefixed content, varint-prefixed extra bytes
 * and a tag with a one-byte length. Content is raw bytes when the two high flag bits equal 192 and
 * a String otherwise; extra is always raw bytes. decode fills fields in wire order and returns as
 * soon as a length runs past the array. Later fields then keep their earlier values, so tag stays
 * "" from the constructor. encode marks large results in header.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;

public class ResponsePacket extends BasePacket {
    public int packetId;
    public int flags;
    public String name;
    public Object extra;
    public Object content;
    public String charset;
    public long timestamp;
    public String tag;
    
    public ResponsePacket() {
        // tag starts empty so that encode can always call getBytes on it.
        this.tag = "";
        this.charset = "UTF-8";
        this.type = 25;
        this.header = 20;
    }
    
    public final void setEncrypted() {
        // Replaces flags with 128. Content stays a String, since only 192 selects raw bytes.
        this.flags = 128;
    }
    
    @Override
    public void decode(final byte[] array) {
        this.packetId = ByteUtils.readShort(array, 0);
        this.flags = 192 & array[2];
        this.charset = this.charsetOf(array[2]);
        // The timestamp occupies bytes 3..10, so the name length sits at 11 and the name starts at
        // 12; a name "ab" puts the content varint at 14.
        this.timestamp = ByteUtils.readLong(array, 3);
        final int nameLength = 0xFF & array[11];
        try {
            this.name = new String(array, 12, nameLength, this.charset);
        } catch (Exception e) {
        }
        // content length: big-endian varint, 7 bits per byte, high bit marks continuation
        int offset = nameLength + 12;
        int partial = 0;
        int contentLength;
        while (true) {
            if (offset >= array.length) {
                return;
            }
            // Bytes 0x81 0x00 decode to 128. A varint that reaches the end makes decode return
            // before content.
            contentLength = partial | (0x7F & array[offset]);
            if ((0x80 & array[offset]) == 0x0) {
                break;
            }
            partial = contentLength << 7;
            ++offset;
        }
        final int contentStart = offset + 1;
        // Lengths beyond the array are refused, including negatives from overlong varints, so the
        // copies below stay in bounds.
        if (contentLength < 0 || contentLength > array.length - contentStart) {
            return;
        }
        if (contentLength > 0) {
            if (this.flags == 192) {
                System.arraycopy(array, contentStart, this.content = new byte[contentLength], 0, contentLength);
            } else {
                try {
                    this.content = new String(array, contentStart, contentLength, this.charset);
                } catch (Exception e) {
                }
            }
        }
        // The extra varint starts right after the content and is read the same way.
        int extraOffset = contentLength + contentStart;
        int extraPartial = 0;
        int extraLength;
        while (true) {
            if (extraOffset >= array.length) {
                return;
            }
            extraLength = extraPartial | (0x7F & array[extraOffset]);
            if ((0x80 & array[extraOffset]) == 0x0) {
                break;
            }
            extraPartial = extraLength << 7;
            ++extraOffset;
        }
        final int extraStart = extraOffset + 1;
        if (extraLength < 0 || extraLength > array.length - extraStart) {
            return;
        }
        if (extraLength > 0) {
            // Extra is copied as bytes whatever the flags are.
            System.arraycopy(array, extraStart, this.extra = new byte[extraLength], 0, extraLength);
        }
        final int tagLengthOffset = extraLength + extraStart;
        // If the tag length byte is missing, tag keeps its prior value.
        if (array.length > tagLengthOffset) {
            final int tagStart = tagLengthOffset + 1;
            final int tagLength = 0xFF & array[tagLengthOffset];
            try {
                this.tag = new String(array, tagStart, tagLength, this.charset);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public byte[] encode()
    {
        byte[] packet = null;
        try {
            final byte[] nameBytes = this.name.getBytes(this.charset);
            byte[] contentBytes;
            // Null or empty-string content is sent as zero length. Otherwise flags decides whether
            // content must be a byte[] or a String.
            if (this.content != null && !"".equals(this.content)) {
                if (this.flags == 192)
                {
                    contentBytes = (byte[])this.content;
                } else {
                    contentBytes = ((String)this.content).getBytes(this.charset);
                }
            } else {
                contentBytes = null;
            }
            byte[] extraBytes;
            if (this.extra != null)
            {
                // extra must be a byte[]; any other type throws, and encode returns null.
                extraBytes = (byte[])this.extra;
            } else {
                extraBytes = null;
            }
            final byte[] tagBytes = this.tag.getBytes(this.charset);
            int contentLength;
            if (contentBytes == null) {
                contentLength = 0;
            } else {
                contentLength = contentBytes.length;
            }
            int extraLength;
            if (extraBytes == null) {
                extraLength = 0;
            } else {
                extraLength = extraBytes.length;
            }
            final byte[] contentLengthBytes = ByteUtils.toVarint(contentLength);
            final byte[] extraLengthBytes = ByteUtils.toVarint(extraLength);
            // The 13 fixed bytes are 2 for the packet id, 1 flag byte, 8 for the timestamp, 1 name
            // length byte and 1 tag length byte. Name "ab", 5 content bytes, no extra and an empty
            // tag, with one-byte varints, give 13+2+5+0+1+1+0 = 22.
            packet = new byte[extraLength + (contentLength + (13 + nameBytes.length + contentLengthBytes.length) + extraLengthBytes.length) + tagBytes.length];
            int offset = ByteUtils.writeShort(this.packetId, packet, 0);
            offset += ByteUtils.writeByte(this.flags | this.codeOf(this.charset), packet, offset);
            offset += ByteUtils.writeLong(this.timestamp, packet, offset);
            offset += ByteUtils.writeByte(nameBytes.length, packet, offset);
            offset += ByteUtils.writeBytes(nameBytes, 0, packet, offset, nameBytes.length);
            offset += ByteUtils.writeBytes(contentLengthBytes, 0, packet, offset, contentLengthBytes.length);
            if (contentLength > 0)
            {
                offset += ByteUtils.writeBytes(contentBytes, 0, packet, offset, contentLength);
            }
            offset += ByteUtils.writeBytes(extraLengthBytes, 0, packet, offset, extraLengthBytes.length);
            if (extraLength > 0)
            {
                offset += ByteUtils.writeBytes(extraBytes, 0, packet, offset, extraLength);
            }
            offset += ByteUtils.writeByte(tagBytes.length, packet, offset);
            ByteUtils.writeBytes(tagBytes, 0, packet, offset, tagBytes.length);
        } catch (Exception ex) {
        }
        // large packets are marked in the header's high bit
        if (packet != null && packet.length >= 512) {
            // Once set, the mark stays. A failed encode returns null and leaves header unchanged.
            this.header |= Byte.MIN_VALUE;
        }
        return packet;
    }

}
