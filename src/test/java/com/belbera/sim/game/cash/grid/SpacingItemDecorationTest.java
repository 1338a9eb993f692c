package com.belbera.sim.game.cash.grid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;

import com.belbera.sim.game.cash.api.model.Answer;
import com.belbera.sim.game.cash.feed.FeedItem;
import com.belbera.sim.game.cash.feed.VideoFeedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    /** The offsets "left,top,right,bottom" of four answers in three spans, one item per entry. */
    private static String offsets(RecyclerView.LayoutManager layoutManager, SpacingItemDecoration.SpacingConfig config) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        VideoFeedAdapter adapter = new VideoFeedAdapter(context, "");
        recyclerView.setAdapter(adapter);
        List<FeedItem> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Answer answer = new Answer();
            answer.type = 1;
            items.add(Answer.toFeedItem(answer));
        }
        adapter.a(items);
        SparseArray<SpacingItemDecoration.SpacingConfig> configs = new SparseArray<>();
        configs.put(1, config);
        SpacingItemDecoration decoration = new SpacingItemDecoration(configs);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, recyclerView.getChildAt(i), recyclerView, new RecyclerView.State());
            result.append(rect.left).append(',').append(rect.top).append(',').append(rect.right).append(',').append(rect.bottom).append(' ');
        }
        return result.toString().trim();
    }

    @Test
    public void splitsTheSpacingSoThatEveryGapBetweenSpansIsEqual() {
        Context context = RuntimeEnvironment.getApplication();
        // edges included: the outer edges get the full spacing, each inner gap totals 12
        assertEquals("12,6,4,6 8,6,8,6 4,6,12,6 12,0,4,6",
                offsets(new GridLayoutManager(context, 3), new SpacingItemDecoration.SpacingConfig(6, 12, true, true)));
        // edges excluded: nothing at the outer edges, and no gap below the last row
        assertEquals("0,0,8,6 4,0,4,6 8,0,0,6 0,0,8,0",
                offsets(new GridLayoutManager(context, 3), new SpacingItemDecoration.SpacingConfig(6, 12, false, false)));
        // horizontal: the edge spacing is split across the spans, the spacing goes along the rows
        assertEquals("6,12,6,4 6,8,6,8 6,4,6,12 0,12,6,4",
                offsets(new StaggeredGridLayoutManager(3, 0), new SpacingItemDecoration.SpacingConfig(12, 6, true, true)));
    }
}
