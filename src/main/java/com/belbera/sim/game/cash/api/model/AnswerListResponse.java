/*
 * Gson shape of the answer list reply: a data object holding list and topList, both lists of
 * Answer. Gson leaves data or either list null when its key is absent, so callers must check.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerListResponse {

    @SerializedName("data")
    public AnswerListData data;

    public AnswerListData getData() {
        return data;
    }

    public static class AnswerListData {
        @SerializedName("list")
        public List<Answer> list;

        @SerializedName("topList")
        public List<Answer> topList;

        public List<Answer> getList() {
            return list;
        }

        public List<Answer> getTopList() {
            return topList;
        }
    }

}
