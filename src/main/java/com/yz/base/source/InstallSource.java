/*
 * Reads "INSTALL_REFERRER_BACKUP" from the app's default preferences on each call; this class
 * never writes it.
 */
package com.yz.base.source;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The install referrer the app received, from the durable copy RfReceiver keeps; "" before any.
 */
public class InstallSource {

    public static String get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", "");
    }
}
