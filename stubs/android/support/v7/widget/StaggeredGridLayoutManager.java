/*
 * Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager, as far
 * as SpacingItemDecoration reads it: h() is getSpanCount and N() getOrientation; its LayoutParams give
 * the span index (b()) and whether the item spans all columns (a()).
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    private final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public int h() {
        return spanCount;
    }

    public int N() {
        return orientation;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public int b() {
            return spanIndex;
        }

        public boolean a() {
            return false;
        }
    }
}
