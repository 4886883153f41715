package com.galnevel.sections.catalog.entity.mysubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fan's subscriptions. null, not an empty list, when the response has no "MySubscriptions"
 * key.
 */
public class Data {
    @Expose
    @SerializedName("MySubscriptions")
    private List<MySubscription> mySubscriptions = null;

    public List<MySubscription> getMySubscriptions() {
        return mySubscriptions;
    }
}
