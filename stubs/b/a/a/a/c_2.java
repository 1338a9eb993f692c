/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, as the app calls it: b.a.a.a.c_2). a(context,
 * kits) is its start; the stand-in does nothing with it.
 */
package b.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, Object... kits) {
    }
}
