package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" object of a subscription's orders response.
 */
public class Result {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
