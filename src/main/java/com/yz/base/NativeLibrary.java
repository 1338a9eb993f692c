/*
 * Only a name constant; nothing in this class loads the library.
 */
package com.yz.base;

/**
 * Name of the SDK's native library, loaded by ExpJ. This build ships no such library.
 */
public class NativeLibrary {

    public static final String NAME = "yzbase";
}
