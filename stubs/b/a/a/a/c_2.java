/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, as the app calls it: b.a.a.a.c_2). a(context,
 * kits) is its start: the first call's kits are held; later calls change nothing.
 */
package b.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c_2 {

    /** The kits started with, e.g. the Crashlytics kit. */
    public static final List<Object> kits = new ArrayList<>();

    public static synchronized void a(Context context, Object... startKits) {
        if (kits.isEmpty()) {
            kits.addAll(Arrays.asList(startKits));
        }
    }
}
