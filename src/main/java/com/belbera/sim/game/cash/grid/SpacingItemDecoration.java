/*
 * Gives RecyclerView items spacing per view type, looked up in a SparseArray of SpacingConfig
 * keyed by the adapter's view type. getItemOffsets reads span index, span size, span count and
 * orientation from a GridLayoutManager or StaggeredGridLayoutManager, and treats any other manager
 * as one vertical span. Across the spans it splits one spacing value so outer edges and gaps
 * between neighbours come out even. Along the scroll direction it adds edge spacing between rows,
 * and the config's edge flags decide the space at the start and end of each run of same-typed
 * items.
 */
package com.belbera.sim.game.cash.grid;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A view type missing from the map gets no offsets. The constructor stores the array reference
     * it was given.
     */
    private SparseArray<SpacingConfig> spacingConfigs;

    /**
     * 创建间距配置的便捷方法
     */
    public static SpacingConfig createSpacing(int space) {
        // Here edgeSpacing is 0 and includeEdgeEnd is false, which give zero top and bottom
        // offsets in either orientation. includeEdgeStart is true, which adds spacing at the left
        // and right edges.
        return new SpacingConfig(0, space, false, true);
    }

    /**
     * @param spacingConfigs 间距配置数组，key 为 view type
     */
    public SpacingItemDecoration(SparseArray<SpacingConfig> spacingConfigs) {
        this.spacingConfigs = spacingConfigs;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Header, loading, footer and empty rows get no offsets. When spacingConfigs is null, no
        // item gets offsets. In both cases outRect is left as passed in.
        int itemViewType = adapter.getItemViewType(position);

        // 跳过这几种特殊 view type 的 item
        if (itemViewType != BaseQuickAdapter.HEADER_VIEW &&
                itemViewType != BaseQuickAdapter.LOADING_VIEW &&
                itemViewType != BaseQuickAdapter.FOOTER_VIEW &&
                itemViewType != BaseQuickAdapter.EMPTY_VIEW &&
                spacingConfigs != null) {

            SpacingConfig config = spacingConfigs.get(itemViewType);
            // A view type with no config leaves outRect as passed in.
            if (config == null) return;

            // 获取布局管理器和相关信息，其他布局管理器使用默认值
            int spanIndex = 0;
            // These defaults make a LinearLayoutManager, or any other manager, behave as a single
            // vertical span.
            int spanSize = 1;
            int spanCount = 1;
            // 1 为垂直方向
            int orientation = 1;

            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                spanIndex = layoutParams.getSpanIndex();
                spanSize = layoutParams.getSpanSize();

                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                spanCount = gridLayoutManager.getSpanCount();
                orientation = gridLayoutManager.getOrientation();
            } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                spanIndex = layoutParams.getSpanIndex();

                StaggeredGridLayoutManager staggeredGridLayoutManager =
                        (StaggeredGridLayoutManager) parent.getLayoutManager();
                spanCount = staggeredGridLayoutManager.getSpanCount();
                // Staggered layout params give a full-span flag rather than a size. Only a
                // full-span item is widened to cover every span; any other item counts as one
                // span.
                if (layoutParams.isFullSpan()) {
                    spanSize = spanCount; // 全跨度
                }
                orientation = staggeredGridLayoutManager.getOrientation();
            }

            // 获取前一个和后一个 position
            int previousPosition = (position > 0) ? position - 1 : RecyclerView.NO_POSITION;
            int nextPosition = (position < adapter.getItemCount() - 1) ? position + 1 : RecyclerView.NO_POSITION;

            // 获取同列上一个和下一个 position（用于网格布局）
            int columnPreviousPosition = (position > spanIndex) ? position - (spanIndex + 1) : RecyclerView.NO_POSITION;
            // With single-span items these point just outside the current row. For spanCount 3,
            // position 4 at spanIndex 1 gives 4 - 2 = 2, the last item of the previous row, and 4
            // + (3 - 1) = 6, the first item of the next row. Items in the first row, where
            // position is not above spanIndex, and items in the last row get NO_POSITION.
            int columnNextPosition = (position < adapter.getItemCount() - (spanCount - spanIndex)) ?
                    position + (spanCount - spanIndex) : RecyclerView.NO_POSITION;


            // 判断是否位于同类型 item 区域的开头
            boolean isFirstInSpanGroup = position == 0 ||
                    previousPosition == RecyclerView.NO_POSITION ||
                    itemViewType != adapter.getItemViewType(previousPosition) ||
                    columnPreviousPosition == RecyclerView.NO_POSITION ||
                    itemViewType != adapter.getItemViewType(columnPreviousPosition);

            // 判断是否位于同类型 item 区域的末尾
            boolean isLastInSpanGroup = position == adapter.getItemCount() - 1 ||
                    nextPosition == RecyclerView.NO_POSITION ||
                    itemViewType != adapter.getItemViewType(nextPosition) ||
                    columnNextPosition == RecyclerView.NO_POSITION ||
                    itemViewType != adapter.getItemViewType(columnNextPosition);

            // An item starts a group when it is in the first row or its type differs from the item
            // before it or the previous-row item found above. It ends a group at the last row or
            // where those next items change type. These two flags affect only the offsets along
            // the scroll direction.
            if (orientation == 1) {
                // 计算每个 item 的实际间距（平均分配模式）
                int left, right;
                // Splits spacing across spans. With spacing 30 and spanCount 3, spans 0, 1 and 2
                // get left/right of 30/10, 20/20 and 10/30, which gives 30 at both edges and
                // between columns. Without edges they get 0/20, 10/10 and 20/0. Integer division
                // truncates, so a spacing not divisible by spanCount loses a pixel or so per side.
                if (config.isIncludeEdgeStart()) {
                    // 计算最左的间距
                    left = (config.getSpacing() * (spanCount - spanIndex)) / spanCount;
                    // 计算最右的间距
                    right = (config.getSpacing() * (spanIndex + spanSize - 1 + 1)) / spanCount;
                } else {
                    // 计算最左的间距
                    left = (config.getSpacing() * spanIndex) / spanCount;
                    // 计算最右的间距
                    right = (config.getSpacing() * (spanCount - (spanIndex + spanSize - 1) - 1)) / spanCount;
                }

                // 垂直方向间距：在分组内应用间距
                int top, bottom;
                // The group's first row gets a top offset only when includeEdgeEnd is set.
                if (isFirstInSpanGroup && config.isIncludeEdgeEnd()) {
                    top = config.getEdgeSpacing();
                } else {
                    top = 0; // 分组内不添加顶部间距
                }

                // Rows inside a group are separated by edgeSpacing below each one. The group's
                // last row keeps that gap only with includeEdgeEnd, so with the flag off a group
                // has no outer top or bottom space.
                if (isLastInSpanGroup) {
                    if (config.isIncludeEdgeEnd()) {
                        bottom = config.getEdgeSpacing(); // 分组最后一个添加底部间距
                    } else {
                        bottom = 0;
                    }
                } else {
                    bottom = config.getEdgeSpacing(); // 分组内添加底部间距
                }

                // 设置偏移量
                outRect.set(left, top, right, bottom);
            } else {
                // 计算每个 item 的实际间距（平均分配模式）
                int top, bottom;
                // Horizontal orientation swaps the roles. edgeSpacing is split across spans
                // vertically with the same arithmetic as the vertical case, and includeEdgeEnd
                // decides whether the top and bottom edges get a share.
                if (config.isIncludeEdgeEnd()) {
                    // 计算最上的间距
                    top = (config.getEdgeSpacing() * (spanCount - spanIndex)) / spanCount;
                    // 计算最下的间距
                    bottom = (config.getEdgeSpacing() * (spanIndex + spanSize - 1 + 1)) / spanCount;
                } else {
                    // 计算最上的间距
                    top = (config.getEdgeSpacing() * spanIndex) / spanCount;
                    // 计算最下的间距
                    bottom = (config.getEdgeSpacing() * (spanCount - (spanIndex + spanSize - 1) - 1)) / spanCount;
                }

                // 水平方向间距：在分组内应用间距
                int left, right;
                // Along the horizontal scroll, spacing follows each column except a group's last
                // one when includeEdgeStart is off. The group's first column gets spacing on its
                // left only when that flag is on.
                if (isFirstInSpanGroup && config.isIncludeEdgeStart()) {
                    left = config.getSpacing();
                } else {
                    left = 0; // 分组内不添加左侧间距
                }

                if (isLastInSpanGroup) {
                    if (config.isIncludeEdgeStart()) {
                        right = config.getSpacing(); // 分组最后一个添加右侧间距
                    } else {
                        right = 0;
                    }
                } else {
                    right = config.getSpacing(); // 分组内添加右侧间距
                }

                // 设置偏移量
                outRect.set(left, top, right, bottom);
            }
        }
    }

    /**
     * 间距配置类
     */
    public static class SpacingConfig {
        private int spacing; // 左右方向间距
        private int edgeSpacing; // 上下方向间距
        private boolean includeEdgeEnd; // 是否包含上下边缘间距
        private boolean includeEdgeStart; // 是否包含左右边缘间距

        /**
         * The first argument is edgeSpacing and the second is spacing, the reverse of the field
         * order, so createSpacing's call with (0, space, ...) sets edgeSpacing to 0.
         */
        public SpacingConfig(int edgeSpacing, int spacing, boolean includeEdgeEnd, boolean includeEdgeStart) {
            this.spacing = spacing;
            this.edgeSpacing = edgeSpacing;
            this.includeEdgeEnd = includeEdgeEnd;
            this.includeEdgeStart = includeEdgeStart;
        }

        public int getEdgeSpacing() {
            return edgeSpacing;
        }

        public int getSpacing() {
            return spacing;
        }

        public boolean isIncludeEdgeEnd() {
            return includeEdgeEnd;
        }

        public boolean isIncludeEdgeStart() {
            return includeEdgeStart;
        }
    }
}
