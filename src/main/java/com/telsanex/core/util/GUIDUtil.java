package com.telsanex.core.util;

import java.security.SecureRandom;
import java.util.Random;

public class GUIDUtil {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    private static final Random RANDOM = new Random();

    /**
     * A random GUID in the 8-4-4-4-12 upper-case hex form, e.g. "3F2504E0-4F89-41D3-9A0C-0305E82C3301".
     *
     * @param secure true draws the bits from SecureRandom, false from a plain Random
     */
    public static String getRandomGUID(boolean secure) {
        byte[] bytes = new byte[16];
        (secure ? SECURE_RANDOM : RANDOM).nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
