/*
 * Hashes a string with MD5 into upper-case hex text.
 */
package com.telsanex.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * MD5 of the string's UTF-8 bytes as 32 upper-case hex digits.
     */
    public static String getMD5ofStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask stops a negative byte from sign-extending: byte -1 gives "FF", not
                // "FFFFFFFF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected; a null str fails earlier
            // with NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
