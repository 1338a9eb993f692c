/*
 * Reads the numeric userId from the login data; an absent value leaves 0.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {

    @SerializedName("userId")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
