/*
 * Reads a single string field named "object" from a reply; it is null when absent.
 */
package com.belbera.sim.game.cash.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ObjectResponse implements Serializable {

    @SerializedName("object")
    private String object;

    public String getObject() {
        return object;
    }
}
