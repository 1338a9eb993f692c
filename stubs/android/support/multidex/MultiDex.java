/*
 * Stand-in for the support library's MultiDex. install has nothing to do on API 21 and up, where
 * the platform loads every dex file itself.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Empty on every API level, unlike the library, which loads the secondary dex files below API
     * 21.
     */
    public static void install(Context context) {
    }
}
