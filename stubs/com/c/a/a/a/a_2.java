/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter, under the obfuscated name
 * com.c.a.a.a.a_2: each item's type (b.a_2.a()) picks the layout registered for it with b(type,
 * layout).
 */
package com.c.a.a.a;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class a_2<T extends com.c.a.a.a.b.a_2, K extends c_2> extends b_2<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(data);
    }

    /** addItemType(type, layoutResId). */
    protected void b(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return j().get(position).a();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(a(layouts.get(viewType, -404), parent));
    }
}
