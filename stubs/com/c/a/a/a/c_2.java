/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder, under the obfuscated name
 * com.c.a.a.a.c_2: c(id) is getView (views are looked up once and kept), a(id, text) is setText.
 */
package com.c.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public c_2(View view) {
        super(view);
    }

    public View c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public c_2 a(int viewId, CharSequence value) {
        ((TextView) c(viewId)).setText(value);
        return this;
    }
}
