/*
 * Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager, as far
 * as SpacingItemDecoration reads it: h() is getSpanCount and N() getOrientation; its LayoutParams give
 * the span index (b()) and whether the item spans all columns (a()). Items are laid out in spanCount
 * columns, one span each, so none spans all columns.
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

    @Override
    RecyclerView.LayoutParams createLayoutParams(int width, int height) {
        return new LayoutParams(width, height);
    }

    @Override
    int spanCount() {
        return spanCount;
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
