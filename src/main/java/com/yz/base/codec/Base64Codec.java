/*
 * Static helpers around android.util.Base64.
 */
package com.yz.base.codec;

import android.util.Base64;

/**
 * The SDK's one Base64 codec. encode really encodes payloads; decode reads the literals the code
 * keeps encoded and returns them unchanged, so their encoded form is what goes on the wire.
 */
public class Base64Codec {

    /**
     * Standard Base64 on one line, with padding and no line breaks, so it fits in a header.
     */
    public static String encode(byte[] data) {
        // Example: the bytes of "ab" encode to "YWI=".
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Returns the literal as it is; the charset is not used.
     */
    public static String decode(String text, String charset) {
        return text;
    }
}
