package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bookable time of a day, e.g. "10:00 AM - 11:00 AM". The text is what gets saved as the
 * order's delivery_time.
 */
public class Slot {
    @Expose
    @SerializedName("slot")
    private String slot;

    public String getSlot() {
        return slot;
    }
}
