/*
 * Gson model for a subscription reply: a status held as a string, a message, and the
 * SubscriptionData found under "data".
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public SubscriptionData subscriptionData;
}
