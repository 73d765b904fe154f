/*
 * Serializes four credential strings as consecutive length-prefixed fields, each one length byte
 * followed by the string bytes, in the order appKey, appId, token, deviceId. Both constructors fix
 * type 6 and header 20. The argument constructor stores empty strings in place of nulls, so encode
 * can call getBytes on every field. decode reads the same order back into the fields.
 */
package com.igexin.push.packet;

import com.igexin.base.util.bytes.ByteUtils;

public class CredentialPacket
        extends BasePacket {
    String appId;
    String appKey;
    String token;
    String deviceId;
    public CredentialPacket() {
        this.type = 6;
        this.header = 20;
        this.appId = "";
        this.appKey = "";
        this.token = "";
        this.deviceId = "";
    }
    /**
     * Any null argument becomes an empty string, which encodes as a single zero length byte.
     */
    public CredentialPacket(String appId, String appKey, String token, String deviceId) {
        this.type = 6;
        this.header = 20;
        if (appId == null) {
            appId = "";
        }
        this.appId = appId;
        if (appKey == null) {
            appKey = "";
        }
        this.appKey = appKey;
        if (token == null) {
            token = "";
        }
        this.token = token;
        if (deviceId == null) {
            deviceId = "";
        }
        this.deviceId = deviceId;
    }
    public String getToken() {
        return this.token;
    }

    /**
     * Offsets advance past each length byte and its string; for appKey "k" and appId "ab", appId's
     * length byte is at 2 and its bytes at 3..4. A short or malformed array throws inside the try.
     * Fields already read keep their new values, and later ones keep their old values.
     */
    @Override
    public void decode(byte[] data) {
        try {
            int appKeyLength = ByteUtils.readByte(data, 0);
            this.appKey = new String(data, 1, appKeyLength, "utf-8");
            int offset = appKeyLength + 1;
            int appIdLength = ByteUtils.readByte(data, offset);
            ++offset;
            this.appId = new String(data, offset, appIdLength, "utf-8");
            offset += appIdLength;
            int tokenLength = ByteUtils.readByte(data, offset);
            ++offset;
            this.token = new String(data, offset, tokenLength, "utf-8");
            offset += tokenLength;
            int deviceIdLength = ByteUtils.readByte(data, offset);
            ++offset;
            this.deviceId = new String(data, offset, deviceIdLength, "utf-8");
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    @Override
    public byte[] encode() {
        byte[] appKeyBytes = this.appKey.getBytes();
        byte[] appIdBytes = this.appId.getBytes();
        byte[] tokenBytes = this.token.getBytes();
        byte[] deviceIdBytes = this.deviceId.getBytes();
        // The four extra bytes hold the length prefixes; appKey "k", appId "ab" and an empty token
        // and deviceId give 1+2+0+0+4 = 7 bytes.
        byte[] packet = new byte[appKeyBytes.length + appIdBytes.length + tokenBytes.length + deviceIdBytes.length + 4];
        ByteUtils.writeByte(appKeyBytes.length, packet, 0);
        System.arraycopy(appKeyBytes, 0, packet, 1, appKeyBytes.length);
        int offset = appKeyBytes.length + 1;
        ByteUtils.writeByte(appIdBytes.length, packet, offset++);
        System.arraycopy(appIdBytes, 0, packet, offset, appIdBytes.length);
        offset += appIdBytes.length;
        ByteUtils.writeByte(tokenBytes.length, packet, offset++);
        System.arraycopy(tokenBytes, 0, packet, offset, tokenBytes.length);
        offset += tokenBytes.length;
        ByteUtils.writeByte(deviceIdBytes.length, packet, offset);
        // The pre-increment steps past deviceId's length byte before its bytes are copied.
        System.arraycopy(deviceIdBytes, 0, packet, ++offset, deviceIdBytes.length);
        offset += deviceIdBytes.length;
        return packet;
    }
}
