/*
 * Fetches one page of a level's answers from the API and turns each Answer into a FeedItem. The
 * list goes to BaseListFragment, which shows it in a two-column grid through VideoFeedAdapter. A
 * null return means the load failed, while an empty list from the server gives an empty result.
 */
package com.belbera.sim.game.cash.d;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.api.model.Answer;
import com.belbera.sim.game.cash.api.model.AnswerListResponse;
import com.belbera.sim.game.cash.feed.BaseFeedAdapter;
import com.belbera.sim.game.cash.feed.FeedItem;
import com.belbera.sim.game.cash.feed.VideoFeedAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Answer videos of a level, two to a row, page by page from ApiService.getAnswerList. The level id
 * is the "level" argument, as CommentFragment reads it.
 */
public class AnswerListFragment extends BaseListFragment<FeedItem, BaseViewHolder> {

    /**
     * The level is kept in the arguments bundle, so it survives the fragment being recreated.
     */
    public static AnswerListFragment newInstance(String level) {
        AnswerListFragment fragment = new AnswerListFragment();
        Bundle arg = new Bundle();
        arg.putString("level", level);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected List<FeedItem> loadData(boolean isRefresh) {
        try {
            Response<AnswerListResponse> response = ApiClient.getApiService().getAnswerList(getArguments().getString("level"), page).execute();
            // As in CommentFragment, anything but a list of answers counts as no data.
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                    && response.body().getData().getList() != null) {
                List<FeedItem> items = new ArrayList<>();
                for (Answer answer : response.body().getData().getList()) {
                    // Each answer becomes one grid cell, in the order the server sent them.
                    items.add(Answer.toFeedItem(answer));
                }
                return items;
            }
        } catch (IOException e) {
            // A network failure is logged and falls through to null, like a bad response; other
            // exceptions are not caught here.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    protected BaseFeedAdapter<FeedItem, BaseViewHolder> createAdapter() {
        return new VideoFeedAdapter(getContext(), "");
    }
}
