/*
 * Stand-in for the support library's android.support.v7.widget.RecyclerView. It asks its adapter
 * for a holder per item, binds it and shows the item views in order: stacked one under another, or
 * in the columns of a GridLayoutManager, each with the offsets its item decorations give. It does not
 * recycle or scroll items; any change the adapter reports rebuilds the rows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private boolean populating;
    private boolean changedWhilePopulating;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.onAttachedToRecyclerView(this);
        }
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * Scrolls this view to the child's top, taking the position as a child index, where the
     * library hands the position to its layout manager.
     */
    public void scrollToPosition(int position) {
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(0, child.getTop());
        }
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = ((LayoutParams) child.getLayoutParams()).holder;
        return holder == null ? NO_POSITION : holder.position;
    }

    /** Creates and binds a holder for every item, and shows their views in adapter order. */
    @SuppressWarnings("unchecked")
    void populate() {
        // Unlike the library, which creates holders only for rows on screen, recycles them and
        // binds at the next layout pass, this rebuilds and binds every row at once on each change;
        // a change reported while it runs makes it start over.
        if (populating) {
            changedWhilePopulating = true;
            return;
        }
        populating = true;
        do {
            changedWhilePopulating = false;
            removeAllViews();
            if (adapter == null || layoutManager == null) {
                continue;
            }
            int spanCount = layoutManager.spanCount();
            int spanIndex = 0;
            for (int position = 0; position < adapter.getItemCount(); position++) {
                int viewType = adapter.getItemViewType(position);
                ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
                holder.itemViewType = viewType;
                holder.position = position;
                ViewGroup.LayoutParams given = holder.itemView.getLayoutParams();
                LayoutParams params = layoutManager.createLayoutParams(LayoutParams.MATCH_PARENT,
                        given == null ? LayoutParams.WRAP_CONTENT : given.height);
                params.holder = holder;
                params.spanSize = Math.min(spanCount, layoutManager.spanSize(position));
                if (spanIndex + params.spanSize > spanCount) {
                    spanIndex = 0;
                }
                params.spanIndex = spanIndex;
                spanIndex = (spanIndex + params.spanSize) % spanCount;
                adapter.onBindViewHolder(holder, position);
                if (holder.itemView.getParent() != null) {
                    ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                }
                addView(holder.itemView, params);
            }
        } while (changedWhilePopulating);
        populating = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int spanCount = layoutManager == null ? 1 : layoutManager.spanCount();
        int rowTop = 0;
        int rowHeight = 0;
        Rect offsets = new Rect();
        Rect decorationOffsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params.spanIndex == 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            offsets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                decorationOffsets.setEmpty();
                decoration.getItemOffsets(decorationOffsets, child, this, state);
                offsets.left += decorationOffsets.left;
                offsets.top += decorationOffsets.top;
                offsets.right += decorationOffsets.right;
                offsets.bottom += decorationOffsets.bottom;
            }
            int cellLeft = width * params.spanIndex / spanCount;
            int cellWidth = width * (params.spanIndex + params.spanSize) / spanCount - cellLeft;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - offsets.left - offsets.right), MeasureSpec.EXACTLY),
                    params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            params.frame.set(cellLeft + offsets.left, rowTop + offsets.top,
                    cellLeft + offsets.left + child.getMeasuredWidth(), rowTop + offsets.top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, offsets.top + child.getMeasuredHeight() + offsets.bottom);
        }
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : rowTop + rowHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect frame = ((LayoutParams) getChildAt(i).getLayoutParams()).frame;
            getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Holds nothing here, unlike the library's State, which reports the item count and other
     * layout state.
     */
    public static class State {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class LayoutManager {
        LayoutParams createLayoutParams(int width, int height) {
            return new LayoutParams(width, height);
        }

        int spanCount() {
            return 1;
        }

        int spanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        int spanIndex;
        int spanSize = 1;
        final Rect frame = new Rect();

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        /**
         * Rebuilds all rows at once, where the library only marks the data as changed and waits
         * for the next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.populate();
            }
        }
    }
}
