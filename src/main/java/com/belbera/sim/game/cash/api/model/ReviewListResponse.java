/*
 * Gson shape of the review list reply: data holding lists, a list of Review. The key is "lists",
 * not "list" as in the answer reply, and absent keys leave fields null.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewListResponse implements Serializable {

    @SerializedName("data")
    private ReviewListData data;

    public ReviewListData getData() {
        return data;
    }

    public static class ReviewListData {
        @SerializedName("lists")
        private List<Review> lists;

        public List<Review> getLists() {
            return lists;
        }
    }
}
