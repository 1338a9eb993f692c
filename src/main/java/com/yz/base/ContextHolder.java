/*
 * A static holder for the application context; getContext returns null until init has run.
 */
package com.yz.base;

import android.content.Context;

/**
 * Keeps the application context for SDK code that is handed none.
 */
public class ContextHolder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
