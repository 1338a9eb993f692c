/*
 * Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager, as far
 * as SpacingItemDecoration reads it: span count and orientation, and per item (its LayoutParams) the
 * span index and whether the item spans all columns.
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    private final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        /**
         * Always false here, unlike the library, where setFullSpan sets it.
         */
        public boolean isFullSpan() {
            return false;
        }
    }
}
