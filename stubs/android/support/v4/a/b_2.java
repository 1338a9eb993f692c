/*
 * Stand-in for the support library's ContextCompat, under the obfuscated name
 * android.support.v4.a.b_2: c(Context, int) is getColor.
 */
package android.support.v4.a;

import android.content.Context;

public class b_2 {
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
