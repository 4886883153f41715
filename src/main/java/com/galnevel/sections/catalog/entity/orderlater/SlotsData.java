/*
 * Gson model for one day in a slot response: its name, its index and the Slot entries offered that
 * day.
 */
package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SlotsData {
    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("day_index")
    private Integer dayIndex;
    @Expose
    @SerializedName("slots")
    private List<Slot> slots = null;

    public String getDay() {
        return day;
    }

    public Integer getDayIndex() {
        return dayIndex;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Setter named after the JSON key "day_index"; it stores into dayIndex, which getDayIndex
     * reads.
     */
    public void setDay_index(Integer dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }
}
