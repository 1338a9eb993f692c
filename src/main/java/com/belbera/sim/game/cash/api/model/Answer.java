/*
 * Holds one answer as Gson reads it from the answer list, and is Serializable. Apart from the
 * likeCnt, unlikeCnt, isLike and isUnlike fields, which have setters, the accessors only read
 * fields that Gson fills. toFeedItem wraps an answer in a FeedItem, using the answer's own type
 * and answerId.
 */
package com.belbera.sim.game.cash.api.model;

import com.belbera.sim.game.cash.feed.FeedItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("answerId")
    public int answerId;

    @SerializedName("previewUrl")
    public String previewUrl;

    @SerializedName("resourceUrl")
    public String resourceUrl;

    @SerializedName("userNick")
    public String userNick;

    @SerializedName("userProfile")
    public String userProfile;

    @SerializedName("likeCnt")
    public int likeCnt;

    @SerializedName("unlikeCnt")
    public int unlikeCnt;

    /**
     * Stored as ints exactly as the JSON gives them; nothing here turns them into booleans.
     */
    @SerializedName("isLike")
    public int isLike;

    @SerializedName("isUnlike")
    public int isUnlike;

    @SerializedName("star")
    public int star;

    @SerializedName("viewCnt")
    public int viewCnt;

    public int getType() {
        return type;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getUnlikeCnt() {
        return unlikeCnt;
    }

    public void setUnlikeCnt(int unlikeCnt) {
        this.unlikeCnt = unlikeCnt;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsUnlike() {
        return isUnlike;
    }

    public void setIsUnlike(int isUnlike) {
        this.isUnlike = isUnlike;
    }

    public int getStar() {
        return star;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    /**
     * The item type comes from the server's type field, while Review always uses 6; answerId
     * becomes the item id and the answer itself the entity.
     */
    public static FeedItem<Answer> toFeedItem(Answer answer) {
        FeedItem<Answer> feedItem = new FeedItem<>();
        feedItem.setItemType(answer.getType());
        feedItem.setItemId(answer.getAnswerId());
        feedItem.setEntity(answer);
        return feedItem;
    }
}
