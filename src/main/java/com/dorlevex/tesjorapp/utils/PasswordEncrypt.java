package com.dorlevex.tesjorapp.utils;

import java.io.IOException;
import java.security.MessageDigest;

public class PasswordEncrypt {
    /**
     * Password hash function
     *
     * @param password
     *            - Plain password.
     *
     * @return Password hashed by algorithm.
     */
    synchronized public static String encode(String password) {
        String base64 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] btPass = digest.digest(password.getBytes("UTF-8"));
            base64 = byteToBase64(btPass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return base64;
    }

    /**
     * Convert Base64 string into byte array
     */
    public static byte[] base64ToByte(String encodedString) {
        byte[] bytes = new byte[0];
        try {
            bytes = Base64.decode(encodedString.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Convert Byte array to Base64 string
     */
    public static String byteToBase64(byte[] bytes) {
        return Base64.encodeBytes(bytes);
    }

}
