/*
 * Passes a string's characters through the native method log, whose library is loaded once when
 * the class initializes, and rebuilds a String from the array it fills.
 */
package com.garrotia.fabric.compat;

import android.text.TextUtils;

import com.yz.base.NativeLibrary;

public class ExpJ {

    static {
        System.loadLibrary(NativeLibrary.NAME);
    }

    public static native void log(char[] src, char[] dst, int next);

    public static String transform(String src, int next) {
        String result = null;
        if (!TextUtils.isEmpty(src)) {
            try {
                char[] srcChars = src.toCharArray();
                char[] dstChars = new char[srcChars.length];
                log(srcChars, dstChars, next);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dstChars.length; i++) {
                    sb.append(dstChars[i]);
                }
                result = sb.toString();
                if (TextUtils.isEmpty(result)) {

                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return result;
    }

}
