package com.galnevel.sections.catalog.entity.mysubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the my-subscriptions response: {"result": {"data": {"MySubscriptions": [...]}}}.
 */
public class Response {
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }
}
