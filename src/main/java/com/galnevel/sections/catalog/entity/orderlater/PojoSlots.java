package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the order-later slots response: {"result": {...}}.
 */
public class PojoSlots {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
