// Stand-in for the push SDK's com.igexin.push.util.EncryptUtils, written from the packets' calls:
// a packet id counter, a socket AES key made once per process and a 16-byte IV derived from given bytes.
package com.igexin.push.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.KeyGenerator;

public class EncryptUtils {
    private static final AtomicInteger sPacketId = new AtomicInteger();
    private static byte[] sSocketAESKey;

    public static int getPacketId() {
        return sPacketId.incrementAndGet();
    }

    public static synchronized byte[] getSocketAESKey() {
        if (sSocketAESKey == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                sSocketAESKey = generator.generateKey().getEncoded();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return sSocketAESKey.clone();
    }

    /** The MD5 digest of the given bytes: 16 bytes, one AES block. */
    public static byte[] getIV(byte[] seed) {
        try {
            return MessageDigest.getInstance("MD5").digest(seed);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
