package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The plans an item can be subscribed with, and the delivery slots offered, as the raw "slots"
 * text.
 */
public class PlanData {
    @Expose
    @SerializedName("plans")
    private List<Plan> plans = null;
    @Expose
    @SerializedName("slots")
    public String slots;

    public List<Plan> getPlans() {
        return plans;
    }
}
