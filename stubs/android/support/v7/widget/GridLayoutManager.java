/*
 * Stand-in for the support library's android.support.v7.widget.GridLayoutManager: items in
 * spanCount columns, vertically. Its LayoutParams give an item's span index and span size.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Always 1, vertical; the library's GridLayoutManager returns the orientation it was given.
     */
    public int getOrientation() {
        return 1;
    }

    @Override
    RecyclerView.LayoutParams createLayoutParams(int width, int height) {
        return new LayoutParams(width, height);
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public int getSpanSize() {
            return spanSize;
        }
    }
}
