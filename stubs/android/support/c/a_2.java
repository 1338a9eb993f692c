/*
 * Stand-in for MultiDex (android.support.multidex.MultiDex, as the app calls it: android.support.c
 * .a_2). a(context) is its install, which has nothing to do on API 21 and up, where the platform
 * loads every dex file itself.
 */
package android.support.c;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
