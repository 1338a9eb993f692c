/*
 * Reads the channel string from the app's manifest meta-data on every call, with no caching.
 */
package com.yz.base.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest meta-data "channel"; "default" when it has none.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle, or a "channel" value that is not a string, gives null
            // here and falls through to "default".
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. If it fails, the stack trace is printed
            // and "default" is returned.
            e.printStackTrace();
        }
        return "default";
    }
}
