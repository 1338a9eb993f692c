/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: items in one
 * vertical column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
