/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library.adapter.base), under
 * the obfuscated name com.c.a.a.a.b.a_2: a() is getItemType.
 */
package com.c.a.a.a.b;

public interface a_2 {
    int a();
}
