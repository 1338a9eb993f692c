/*
 * Stand-in for Fabric: with(context, kits) is its start; the stand-in does nothing with it.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Does nothing here, whereas real Fabric initializes the given kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
