package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of an item's subscription plans response: {"result": {...}}.
 */
public class PojoSubscriptionPlans {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
