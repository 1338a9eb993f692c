/*
 * Shifts each UTF-16 code unit of a string by a fixed amount.
 */
package com.yz.base.codec;

/**
 * The SDK's one character shift: payloads go out shifted by +15 (or 7 for the stat signature) and
 * server answers come back shifted by +15, which the client undoes with -15.
 */
public class ShiftCipher {

    /**
     * Adds offset to every character, so shift(shift(text, n), -n) gives text back.
     */
    public static String shift(String text, int offset) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The char cast wraps modulo 65536. Example: 'A' (65) shifted by 15 becomes 'P' (80).
            chars[i] = (char) (chars[i] + offset);
        }
        return new String(chars);
    }
}
