/*
 * Gson-mapped feed entry: its "itemType" selects the adapter's layout through getItemType, and its
 * generic entity carries the row's payload, such as a Review or an Answer.
 */
package com.belbera.sim.game.cash.feed;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedItem<T> extends BaseFeedItem implements MultiItemEntity, Serializable {

    @SerializedName("itemType")
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    @SerializedName("spanSize")
    private int spanSize = 1;

    @SerializedName("id")
    private int itemId;

    public int getSpanSize() {
        return spanSize;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @SerializedName("entity")
    private T entity;

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
