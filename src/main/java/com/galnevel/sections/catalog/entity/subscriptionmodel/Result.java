/*
 * Gson model for an API response envelope: status and message strings plus the plan payload.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * The Java field is named planData, but the SerializedName keeps its JSON key as data, and
     * getData and setData are its accessors.
     */
    @Expose
    @SerializedName("data")
    private PlanData planData;
    @Expose
    @SerializedName("message")
    private String message;

    public PlanData getData() {
        return planData;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(PlanData planData) {
        this.planData = planData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
