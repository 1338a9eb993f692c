/*
 * Shows a paged list in a RecyclerView inside a SwipeRefreshLayout; subclasses supply the data,
 * the layout manager and the adapter. onCreateView inflates and binds the views, then
 * onActivityCreated runs setupList, which builds the adapters, header and empty view and usually
 * starts a refresh. Every refresh or load-more goes through requestData, which cancels any running
 * LoadTask and starts a new one. The task calls loadData off the main thread and takes at least
 * one second. onPostExecute then updates the adapter, page counter, footer, empty view and
 * spinner. A non-null tag on refreshLayout marks a refresh in progress, and load-more requests are
 * ignored while it is set.
 */
package com.belbera.sim.game.cash.d;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbera.sim.game.cash.feed.BaseFeedAdapter;
import com.belbera.sim.game.cash.feed.BaseFeedItem;
import com.belbera.sim.game.cash.util.Utility;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base List Fragment with pull to refresh and load more
 */
public abstract class BaseListFragment<T extends BaseFeedItem, K extends BaseViewHolder> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected BaseFeedAdapter<T, K> adapter;
    protected View loadingView;
    private TextView emptyTitle;
    private TextView emptyRetryButton;
    protected RecyclerView recyclerView;
    protected RecyclerView recyclerLoading;
    protected View progressView;
    protected View emptyView;
    /**
     * The only load in flight; requestData and onDestroy cancel it before dropping it.
     */
    private LoadTask loadTask;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * 1-based page number that subclasses pass to their data source. resetPage sets it to 1, and
     * nextPage advances it after a non-empty load.
     */
    protected int page;
    /**
     * Not assigned in this class, so it stays 0 unless a subclass sets it. In that case page >
     * totalPages holds for every page of 1 or more.
     */
    protected long totalPages;
    /**
     * beginLoading sets this to 1, and finishLoading lowers it after each non-empty paging-mode
     * refresh.
     */
    protected int loadingCount;

    @Override
    public View onCreateView(LayoutInflater lInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = lInflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    protected void bindViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        recyclerLoading = (RecyclerView) rootView.findViewById(R.id.recycler_loading);
        progressView = rootView.findViewById(R.id.progress_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        // Tints the indeterminate spinner by multiplying its drawable with the theme accent
        // colour.
        bar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.theme_color_accent), PorterDuff.Mode.MULTIPLY);
    }

    protected void setupList() {
        resetPage();
        beginLoading();
        refreshLayout.setEnabled(true);
        recyclerLoading.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLayoutManager(createLayoutManager());

        // getAdapter returns null unless a subclass overrides it. A non-null result is a
        // placeholder adapter shown in recyclerLoading instead of the progress view.
        BaseFeedAdapter<T, K> preAdapter = getAdapter();
        adapter = createAdapter();

        if (preAdapter != null) {
            preAdapter.setEnableLoadMore(false);
        }
        adapter.setEnableLoadMore(hasLoadMore());
        // createHeaderView is called once per adapter so that each adapter gets its own View,
        // since an Android View can have only one parent.
        if (preAdapter != null) {
            View headerView = createHeaderView();
            if (headerView != null) {
                preAdapter.addHeaderView(headerView);
            }
        }
        View headerView = createHeaderView();
        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }

        emptyView = createEmptyView();
        if (emptyView != null) {
            // Starts hidden; LoadTask shows it only after a pull-mode refresh that returns
            // nothing.
            emptyView.setVisibility(View.GONE);
            adapter.setEmptyView(emptyView);
        }

        adapter.setHeaderAndEmpty(true);

        if (preAdapter != null) {
            recyclerLoading.addItemDecoration(preAdapter.createItemDecoration());
            recyclerLoading.setAdapter(preAdapter);
            recyclerLoading.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            recyclerLoading.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        recyclerView.addItemDecoration(adapter.createItemDecoration());
        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(this);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The tag is set while a refresh runs. A load-more started then would go through
                // requestData and cancel the refresh task, so it is skipped.
                if (refreshLayout.getTag() == null) {
                    requestData(false);
                }
            }
        }, recyclerView);

        // Runs after the adapters are attached, so the first refresh below starts with the loading
        // view already in place.
        if (shouldShowLoading()) {
            showLoading();
        } else {
            hideLoading();
        }
        if (shouldLoadOnStart()) {
            refresh(false);
        }
    }

    /**
     * A user refresh shows the swipe spinner; otherwise only the loading view marks progress.
     */
    protected void refresh(boolean isUser) {
        if (isUser) {
            refreshLayout.setRefreshing(true);
        }
        onRefresh();
    }

    protected void clearList() {
        showLoading();
        adapter.setNewData(new ArrayList<>());
    }

    @Override
    public void onRefresh() {
        // Set before the task starts and cleared in onPostExecute, which blocks load-more
        // callbacks in between.
        refreshLayout.setTag("onRefresh");
        // In paging mode page is not reset, so a refresh reloads the current page. The result
        // replaces the data on page 1 and is otherwise inserted at the top.
        if (isPagingMode()) {
            // Paging Mode, load directly.
            requestData(true);
        } else {
            // Pull to refresh mode
            adapter.setEnableLoadMore(hasLoadMore());

            if (hasLoadMore()) {
                // Drops the end-of-list footer so that a later empty load-more can add it again.
                adapter.removeAllFooterView();
            }
            // reset and get data
            resetPage();
            requestData(true);
        }
    }

    protected BaseFeedAdapter<T, K> getAdapter() {
        return null;
    }

    protected boolean shouldShowLoading() {
        return true;
    }

    protected boolean shouldLoadOnStart() {
        return true;
    }

    /**
     * 是否显示加载更多
     *
     * @return true/false
     */
    protected boolean hasLoadMore() {
        return true;
    }

    /**
     * reset the page to start
     */
    protected void resetPage() {
        page = 1;
    }

    /**
     * call it in request data
     */
    protected void nextPage() {
        page++;
    }

    /**
     * the paging mode never change adapter data, just increase the data.
     *
     * @return is paging mode or not
     */
    protected boolean isPagingMode() {
        return false;
    }

    protected void beginLoading() {
        loadingCount = 1;
    }

    protected void finishLoading() {
        loadingCount--;
    }

    protected View createEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null, false);
        emptyTitle = (TextView) emptyView.findViewById(R.id.empty_title);
        emptyRetryButton = (TextView) emptyView.findViewById(R.id.empty_retry_btn);

        setRetryVisible(true);
        emptyRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh(true);
            }
        });
        return emptyView;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the empty view does not shift when
     * offline.
     */
    private void setRetryVisible(boolean b) {
        if (emptyRetryButton != null) {
            emptyRetryButton.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected View createHeaderView() {
        return null;
    }

    protected View createFooterView() {
        return null;
    }

    protected void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * cancel(true) interrupts the old task's thread. AsyncTask then calls onCancelled instead of
     * onPostExecute, so a stale result never reaches the adapter.
     */
    public void requestData(boolean isRefresh) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadTask(isRefresh);
        loadTask.execute();
    }

    protected abstract List<T> loadData(boolean isRefresh);

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * create the feed adapter for this list
     *
     * @return the base adapter
     */
    protected abstract BaseFeedAdapter<T, K> createAdapter();

    /**
     * called after the loadData and before data update to adapter
     *
     * @param isRefresh is pull to fresh
     */
    protected void onDataLoaded(boolean isRefresh) {

    }

    /**
     * called after the loadData and with feed lists.
     *
     * @param isRefresh is pull to fresh
     * @param list      the feeds list
     */
    protected void onListLoaded(boolean isRefresh, List<T> list) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (adapter != null) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (adapter != null) {
            }
        }
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            if (adapter != null) {
            }
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (adapter != null) {
            adapter = null;

        }
        super.onDestroy();
    }


    /**
     * Loads one page in the background and applies the result to the list on the main thread.
     */
    private class LoadTask extends android.os.AsyncTask<Void, Void, List<T>> {
        private boolean hasNetwork;
        private long startTime;
        private boolean isRefresh;

        public LoadTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
            // The constructor runs on the caller's thread before execute, so the empty view is
            // hidden before loading starts.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        @Override
        protected List<T> doInBackground(Void... params) {
            // Network state is read before the load and again after it, so it counts as connected
            // only if it was up both times.
            hasNetwork = Utility.isNetworkConnected(getContext());
            List<T> list = loadData(isRefresh);
            long duration = System.currentTimeMillis() - startTime;
            // Pads the task to at least one second from onPreExecute. For example, a load that
            // took 300 ms sleeps for 700 ms.
            if (duration < 1000) {
                try {
                    Thread.sleep(1000 - duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (hasNetwork) {
                hasNetwork = Utility.isNetworkConnected(getContext());
            }
            return list;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<T> list) {
            recyclerView.setVisibility(View.VISIBLE);
            // getContext is null once the fragment is detached, and then nothing but the
            // RecyclerView visibility is touched.
            if (getContext() != null) {
                onDataLoaded(isRefresh);

                // A null list and an empty list are handled the same way, as no data.
                if (list == null || list.size() == 0) {
                    if (!isRefresh) {
                        // loading more
                        if (hasLoadMore()) {
                            // The footer is added only once page has passed totalPages and
                            // adapter.getFooterLayoutCount() is 0. For example, page 3 with
                            // totalPages 2 qualifies.
                            if (page > totalPages && adapter.getFooterLayoutCount() == 0) {
                                // add footer for not has more.
                                View footerView = createFooterView();
                                if (footerView != null) {
                                    adapter.addFooterView(footerView);
                                }
                                // These run only when the footer condition holds. Otherwise
                                // load-more stays enabled, and loadMoreComplete runs at the end of
                                // the method.
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(false);
                            }
                        }

                    } else {
                        // refresh. add empty view
                        if (!isPagingMode()) {
                            // Pull to refresh mode
                            adapter.setNewData(null);
                            // The adapter data has just been cleared. In paging mode an empty
                            // refresh leaves both the data and the empty view unchanged.
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                                // The retry button appears only when the network was up before and
                                // after the load, so an offline empty list shows no retry button.
                                setRetryVisible(hasNetwork);
                            }
                            adapter.setEnableLoadMore(false);
                        }
                    }
                } else {
                    // loaded data
                    // refresh data, add feed items to adapter

                    if (isRefresh) {

                        // pull to refresh
                        if (isPagingMode()) {
                            // paging mode
                            if (page == 1) {
                                // The first paging-mode refresh replaces the data and moves page
                                // to 2. Later refreshes insert their results at index 0 without
                                // advancing, so each one asks for page 2 again.
                                adapter.setNewData(list);
                                adapter.setEnableLoadMore(true);
                                nextPage();
                            } else {
                                adapter.addData(0, list);
                            }
                            // Only non-empty paging-mode refreshes lower the count.
                            finishLoading();
                        } else {
                            // pull refresh mode
                            adapter.setNewData(list);

                            adapter.setEnableLoadMore(true);
                            // resetPage set page to 1 before this request, so it becomes 2 and the
                            // next load-more asks for page 2.
                            nextPage();
                        }

                    } else {
                        // load more, add to adapter
                        adapter.addData(list);
                        // Each non-empty load-more advances page by one, so the next request asks
                        // for the following page.
                        nextPage();
                    }

                    // Called only with non-empty lists; empty results skip this hook.
                    onListLoaded(isRefresh, list);
                    // When a subclass turns load-more off, the footer is added only if
                    // adapter.getFooterLayoutCount() returns 0.
                    if (!hasLoadMore()) {
                        if (adapter.getFooterLayoutCount() == 0) {
                            // add footer for not has more.
                            View footerView = createFooterView();
                            if (footerView != null) {
                                adapter.addFooterView(footerView);
                            }
                        }
                        // This runs even when the footer already existed, so load-more stays off
                        // for as long as hasLoadMore returns false.
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(false);
                    }
                }
                if (isRefresh) {
                    // is pull to refresh. then should stop the loading
                    refreshLayout.setRefreshing(false); // stop the swipe refresh view.
                    // Clearing the tag lets load-more requests through again.
                    refreshLayout.setTag(null);
                    hideLoading();
                } else {
                    // Ends the adapter's load-more state whether or not data arrived, so it can
                    // ask again on the next scroll.
                    adapter.loadMoreComplete();
                }
            }
        }
    }

}
