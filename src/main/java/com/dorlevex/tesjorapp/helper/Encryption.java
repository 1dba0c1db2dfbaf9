/*
 * Hashes text with SHA-1 and spells the digest as hex; a null text throws NullPointerException.
 */
package com.dorlevex.tesjorapp.helper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

    /**
     * SHA-1 of the UTF-8 text as 40 lower-case hex digits.
     */
    public static String getSha1Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte such as -1 as ff, and %02x pads 10 to
                // 0a, so each of the 20 digest bytes gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
