/*
 * Reads the user info found under the "data" key of the login reply.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
