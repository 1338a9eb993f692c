/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base),
 * under the obfuscated name com.c.a.a.a.b_2, with the members as its callers name them: a data list,
 * header, footer and empty views, the load-more row and its listener (c_2), and the item click
 * listener (a_2). Data items come between the header and the footer; the empty view replaces them
 * when there is no data; the load-more row comes last and asks the listener for more when it is shown.
 */
package com.c.a.a.a;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class b_2<T, K extends c_2> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 273;
    public static final int LOADING_VIEW = 546;
    public static final int FOOTER_VIEW = 819;
    public static final int EMPTY_VIEW = 1365;

    /** OnItemClickListener: a(adapter, view, position in the data). */
    public interface a_2 {
        void a(b_2 adapter, View view, int position);
    }

    /** RequestLoadMoreListener: a() is onLoadMoreRequested. */
    public interface c_2 {
        void a();
    }

    /** mLayoutInflater, set when a holder is created. */
    protected LayoutInflater d;
    private List<T> data;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private c_2 loadMoreListener;
    private RecyclerView recyclerView;
    private a_2 itemClickListener;

    public b_2(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** convert(holder, item). */
    protected abstract void a(K holder, T item);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** getItemView(layoutResId, parent). */
    protected View a(int layoutResId, ViewGroup parent) {
        return d.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new com.c.a.a.a.c_2(view);
    }

    /** setNewData. */
    public void a(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnabled = true;
            loadingMore = false;
        }
        notifyDataSetChanged();
    }

    /** addData(items). */
    public void a(Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    /** addData(position, items). */
    public void a(int position, Collection<? extends T> items) {
        data.addAll(position, items);
        notifyDataSetChanged();
    }

    /** addData(position, item). */
    public void a(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    /** getData. */
    public List<T> j() {
        return data;
    }

    /** setEnableLoadMore. */
    public void a(boolean enable) {
        loadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    /** setOnLoadMoreListener. */
    public void a(c_2 listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loadingMore = false;
        this.recyclerView = recyclerView;
    }

    /** loadMoreComplete: the load-more row may ask again. */
    public void i() {
        if (loadMoreCount() == 0) {
            return;
        }
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** addHeaderView. */
    public void b(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** addFooterView. */
    public void d(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /** removeAllFooterView. */
    public void q() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /** getFooterLayoutCount. */
    public int l() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** setEmptyView. */
    public void e(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** setHeaderAndEmpty: the header stays above the empty view. */
    public void b(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
    }

    /** setOnItemClickListener. */
    public void a(a_2 listener) {
        itemClickListener = listener;
    }

    private int headerCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int emptyCount() {
        return emptyLayout == null || emptyLayout.getChildCount() == 0 || !data.isEmpty() ? 0 : 1;
    }

    private int loadMoreCount() {
        return loadMoreListener == null || !loadMoreEnabled || data.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        if (emptyCount() == 1) {
            return 1 + (headerAndEmpty ? headerCount() : 0);
        }
        return headerCount() + data.size() + l() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = emptyCount() == 1 && !headerAndEmpty ? 0 : headerCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (emptyCount() == 1) {
            return EMPTY_VIEW;
        }
        int index = position - headers;
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        return index - data.size() < l() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW ? manager.b() : 1;
                }
            });
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        d = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(headerLayout);
            case EMPTY_VIEW:
                return createBaseViewHolder(emptyLayout);
            case FOOTER_VIEW:
                return createBaseViewHolder(footerLayout);
            case LOADING_VIEW:
                return createBaseViewHolder(new ProgressBar(parent.getContext()));
            default:
                final K holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.a(b_2.this, view, holder.getLayoutPosition() - headerCount());
                        }
                    }
                });
                return holder;
        }
    }

    /** onBindViewHolder: the load-more row asks for more once it is bound and nothing is loading. */
    @Override
    public void a(K holder, int position) {
        switch (holder.h()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                if (!loadingMore) {
                    loadingMore = true;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // rows are bound at once here, not at the next layout: the row may be gone
                            if (loadMoreCount() != 0) {
                                loadMoreListener.a();
                            }
                        }
                    });
                }
                break;
            default:
                a(holder, data.get(position - headerCount()));
        }
    }
}
