/*
 * Carries a notification: eight-byte msgId, one-byte msgType, four-byte status, an optional block
 * of typed parameters prefixed by its total byte length, and a length-prefixed UTF-8 message.
 * decode fills items with PacketParam entries and keeps string values only for types 1 and 4.
 * encode concatenates each item's own encoding. decode reads bytes 0..12 without a length check.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NotificationPacket
        extends BasePacket {
    public int status;
    public List<PacketParam> items;
    public String message;
    public long msgId;
    public byte msgType;

    public NotificationPacket() {
        this.type = 4;
        this.header = 20;
    }

    private String readString(byte[] byteArray, int offset, int length) {
        try {
            return new String(byteArray, offset, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void decode(byte[] byteArray) {
        this.msgId = ByteUtils.readLong(byteArray, 0);
        this.msgType = byteArray[8];
        this.status = -1 & ByteUtils.readInt(byteArray, 9);
        int offset;
        // An array of exactly 13 bytes has no parameter block and no message.
        if (byteArray.length > 13) {
            offset = 14;
            int itemsLength = byteArray[13] & 255;
            if (itemsLength > 0) {
                this.items = new ArrayList<>();
                // The block length counts bytes, not items; the loop stops once offset reaches or
                // passes itemsEnd.
                int itemsEnd = itemsLength + 14;
                int valueStart;
                int valueLength;
                // each item: type byte, length byte, value
                for (; offset < itemsEnd; offset = valueStart + valueLength) {
                    PacketParam param = new PacketParam();
                    this.items.add(param);
                    int lengthOffset = offset + 1;
                    int paramType = ByteUtils.readByte(byteArray, offset) & 255;
                    valueStart = lengthOffset + 1;
                    valueLength = ByteUtils.readByte(byteArray, lengthOffset) & 255;
                    param.type = (byte) paramType;
                    // For example, type 1 with length 3 and value "abc" at offset 14 places the
                    // value at 16..18 and the next item at 19. Items of other types keep only
                    // their type.
                    if ((paramType == 1 || paramType == 4) && valueLength > 0) {
                        try {
                            param.value = new String(byteArray, valueStart, valueLength, "UTF-8");
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } else {
            offset = 13;
        }
        // The message length byte follows the parameter block; if it is missing, message stays
        // null.
        if (byteArray.length > offset) {
            this.message = this.readString(byteArray, offset + 1, byteArray[offset] & 255);
        }
    }

    @Override
    public byte[] encode() {
        byte[] paramsBytes = null;
        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for (PacketParam param : this.items) {
                byte[] encoded = param.encode();
                try {
                    stream.write(encoded);
                    // paramsBytes is refreshed after each write, so it holds every item written so
                    // far.
                    paramsBytes = stream.toByteArray();
                } catch (IOException e) {
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
        int paramsLength;
        int paramsSize;
        if (paramsBytes != null) {
            paramsLength = paramsBytes.length;
            paramsSize = paramsLength + 1;
        } else {
            paramsSize = 1;
            paramsLength = 0;
        }
        // The size is 8 for msgId, 1 for msgType, 4 for status, 1 for the block length and 1 for
        // the message length, plus parameters and message; no items and message "hi" give 17
        // bytes. message must be non-null here.
        byte[] packet = new byte[1 + (paramsSize + 13 + this.message.getBytes().length)];

        int offset = ByteUtils.writeLong(this.msgId, packet, 0);
        offset += ByteUtils.writeByte(this.msgType, packet, offset);
        offset += ByteUtils.writeInt(this.status, packet, offset);
        offset += ByteUtils.writeByte(paramsLength, packet, offset);
        if (paramsLength > 0) {
            offset += ByteUtils.writeBytes(paramsBytes, 0, packet, offset, paramsLength);
        }
        byte[] messageBytes = this.message.getBytes();
        ByteUtils.writeByte(messageBytes.length, packet, offset);
        // The message bytes go right after their length byte.
        System.arraycopy(messageBytes, 0, packet, offset + 1, messageBytes.length);
        return packet;
    }
}
