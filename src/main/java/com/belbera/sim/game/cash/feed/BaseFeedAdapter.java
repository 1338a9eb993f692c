/*
 * Base for multi-type feed adapters: each subclass maps view types to layouts and spacing configs
 * in registerRenderers, and createItemDecoration passes those configs to a SpacingItemDecoration
 * for the RecyclerView. The constructor starts with no data, stores the context and the channel
 * name, builds defaultRenderer from Utility.dip2px(context, 10.0F), and then calls
 * registerRenderers.
 */
package com.belbera.sim.game.cash.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.sim.game.cash.grid.SpacingItemDecoration;
import com.belbera.sim.game.cash.util.Utility;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public abstract class BaseFeedAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public interface ItemClickListener<K extends BaseViewHolder> {
        void onItemClick(K itemView);
    }

    private ItemClickListener clickListener;

    protected final SpacingItemDecoration.SpacingConfig emptyRenderer = null;
    protected SpacingItemDecoration.SpacingConfig defaultRenderer;
    private SparseArray<SpacingItemDecoration.SpacingConfig> rendererMap;
    protected Context context;

    private String channelName = "";

    public BaseFeedAdapter(Context context, String channelName) {
        super(null);
        initialize(context, channelName);
    }

    /**
     * Registers the layout with the base adapter and stores the spacing config under the same view
     * type; a null config is stored as given.
     */
    protected void addRenderer(int viewType, int layoutId, SpacingItemDecoration.SpacingConfig renderer) {
        super.addItemType(viewType, layoutId);
        rendererMap.put(viewType, renderer);
    }

    /**
     * Made final so that subclasses go through addRenderer, which gives every view type an entry
     * in rendererMap as well.
     */
    @Override
    protected final void addItemType(int viewType, int layoutId) {
        super.addItemType(viewType, layoutId);
    }

    private void initialize(Context context, String channelId) {
        this.context = context;

        channelName = channelId;
        rendererMap = new SparseArray<>();
        defaultRenderer = SpacingItemDecoration.createSpacing(Utility.dip2px(context, 10.0F));

        // This runs inside the superclass constructor, before subclass constructors and field
        // initializers, so overrides can rely only on context and the fields set above, such as
        // defaultRenderer.
        registerRenderers();
    }

    protected abstract void registerRenderers();

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingItemDecoration(rendererMap);
    }

    @Override
    protected View getItemView(int layoutId, ViewGroup parent) {
        View v;
        try {
            v = mLayoutInflater.inflate(layoutId, parent, false);
        } catch (Exception ex) {
            v = mLayoutInflater.inflate(R.layout.item_empty, parent, false);
        }
        return v;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                notifyItemClick(holder);
                break;
        }
    }

    protected void notifyItemClick(K holder) {
        if (clickListener != null)
            clickListener.onItemClick(holder);
    }
}
