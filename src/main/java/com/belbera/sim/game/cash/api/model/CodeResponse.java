/*
 * Reads only the integer code from a reply; a missing code leaves 0.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeResponse implements Serializable {

    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}
