/*
 * Holds one review as Gson reads it: author ids and nick, an optional target user, the content and
 * the add time. toUserId is a boxed Long, so a missing value stays null rather than 0, and it has
 * only a setter. toFeedItem wraps a review for the feed under a fixed item type.
 */
package com.belbera.sim.game.cash.api.model;

import com.belbera.sim.game.cash.feed.FeedItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Review implements Serializable {

    @SerializedName("reviewId")
    private long reviewId;

    @SerializedName("uid")
    private long uid;

    @SerializedName("toUserId")
    private Long toUserId;

    @SerializedName("userNick")
    private String userNick;

    @SerializedName("content")
    private String content;

    @SerializedName("addTime")
    private long addTime;

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public static FeedItem<Review> toFeedItem(Review review) {
        FeedItem<Review> feedItem = new FeedItem<>();
        // Every review gets item type 6, whereas an Answer takes its type from the server.
        feedItem.setItemType(6);
        // FeedItem takes an int id, so the long is narrowed: ids up to 2147483647 pass unchanged,
        // while 2147483648 becomes -2147483648.
        feedItem.setItemId((int) review.getReviewId());
        feedItem.setEntity(review);
        return feedItem;
    }


}
