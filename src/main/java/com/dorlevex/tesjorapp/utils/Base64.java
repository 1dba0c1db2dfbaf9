/*
 * Static wrappers over android.util.Base64 that the app calls instead of the platform class.
 */
package com.dorlevex.tesjorapp.utils;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) over android.util.Base64.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] source) throws IOException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // The platform throws the unchecked IllegalArgumentException on malformed input;
            // rewrapping it as the checked IOException forces callers to handle bad input and
            // keeps the original cause attached.
            throw new IOException("Bad Base64 input", e);
        }
    }
}
