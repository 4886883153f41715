/*
 * Gson fills this top-level wrapper; getResult returns null when the response has no "result" key.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the create-subscription response: {"result": {...}}.
 */
public class PojoSubscription {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
