/*
 * Gson model for a plan's subscription settings, mapped one field per JSON key. Every value,
 * counts and price included, is kept as a String. Callers must parse numbers themselves and handle
 * null for any key missing from the JSON.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting {
    @Expose
    @SerializedName("subscription_plan_id")
    private String subscription_plan_id;
    /**
     * max_days and min_days are plain text. Nothing here parses them or checks one against the
     * other.
     */
    @Expose
    @SerializedName("max_days")
    private String max_days;
    @Expose
    @SerializedName("item_id")
    private String item_id;
    /**
     * repeat_count is text as well, and a missing key leaves it null.
     */
    @Expose
    @SerializedName("repeat_count")
    private String repeat_count;
    @Expose
    @SerializedName("min_days")
    private String min_days;
    /**
     * The quantity cap is a raw string; this class enforces no limit with it.
     */
    @Expose
    @SerializedName("max_orderable_quantity")
    private String max_orderable_quantity;
    /**
     * The price is kept as the raw string from the JSON, with no currency or number format
     * applied.
     */
    @Expose
    @SerializedName("subscription_price")
    private String subscription_price;

    public String getItem_id() {
        return item_id;
    }

    public String getMax_days() {
        return max_days;
    }

    public String getMax_orderable_quantity() {
        return max_orderable_quantity;
    }

    public String getMin_days() {
        return min_days;
    }

    public String getRepeat_count() {
        return repeat_count;
    }

    public String getSubscription_plan_id() {
        return subscription_plan_id;
    }

    public String getSubscription_price() {
        return subscription_price;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setMax_days(String max_days) {
        this.max_days = max_days;
    }

    public void setMax_orderable_quantity(String max_orderable_quantity) {
        this.max_orderable_quantity = max_orderable_quantity;
    }

    public void setMin_days(String min_days) {
        this.min_days = min_days;
    }

    public void setRepeat_count(String repeat_count) {
        this.repeat_count = repeat_count;
    }

    public void setSubscription_plan_id(String subscription_plan_id) {
        this.subscription_plan_id = subscription_plan_id;
    }

    public void setSubscription_price(String subscription_price) {
        this.subscription_price = subscription_price;
    }
}
