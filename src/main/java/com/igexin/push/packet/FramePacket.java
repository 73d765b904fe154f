/*
 * Builds an outgoing frame: packet id, send time in seconds, body length and type, followed by the
 * body. setBody keeps bodyLength in step with body, and toBytes relies on that value both for
 * sizing and for the length field.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;
import com.igexin.push.util.EncryptUtils;

public class FramePacket {
    public int bodyLength;
    public byte[] body;
    public byte flag;
    public int sequence;
    public byte version;
    public byte status;
    public byte type;
    
    public void setBody(final byte[] body)
    {
        if (body == null) {
            this.body = null;
            this.bodyLength = 0;
            return;
        }
        this.body = body;
        this.bodyLength = body.length;
    }
    
    public byte[] toBytes()
    {
        // Without a body no frame is built, and callers get null.
        if (this.body == null) {
            return null;
        }
        // The 11 header bytes are 4 for the id, 4 for the time, 2 for the length and 1 for the
        // type, so a 5-byte body gives a 16-byte frame.
        final byte[] packet = new byte[1 + (2 + 4 + 4 + this.bodyLength)];
        final int packetIdEnd = ByteUtils.writeInt(EncryptUtils.getPacketId(), packet, 0);
        final int timeEnd = packetIdEnd + ByteUtils.writeInt((int)(System.currentTimeMillis() / 1000L), packet, packetIdEnd);
        final int lengthEnd = timeEnd + ByteUtils.writeShort(this.bodyLength, packet, timeEnd);
        final int typeEnd = lengthEnd + ByteUtils.writeByte(this.type, packet, lengthEnd);
        ByteUtils.writeBytes(this.body, 0, packet, typeEnd, this.body.length);
        return packet;
    }

}
