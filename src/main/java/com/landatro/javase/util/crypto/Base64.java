/*
 * Wraps the JDK's basic Base64 codec; decoding throws IllegalArgumentException on line breaks or
 * characters outside the alphabet.
 */
package com.landatro.javase.util.crypto;

public class Base64 {

    public static String encodeToString(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getDecoder().decode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
