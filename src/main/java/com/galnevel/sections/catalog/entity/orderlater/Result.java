/*
 * Gson model for a time-slot response, holding a message, a numeric status, a success flag and the
 * "data" array of per-day slot groups. The list is reached through getSlotsList and setData, not
 * through accessors named after the field, and it stays null when "data" is missing.
 */
package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("data")
    private List<SlotsData> listSlots = null;
    @Expose
    @SerializedName("success")
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public List<SlotsData> getSlotsList() {
        return listSlots;
    }

    /**
     * Boxed, so this is null when the response has no "status"; unboxing it straight into an int
     * would throw.
     */
    public Integer getStatus() {
        return status;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setData(List<SlotsData> listSlots) {
        this.listSlots = listSlots;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
