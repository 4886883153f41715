/*
 * Serializable weekly timing record read by Gson. Each of seven lower-case day-name keys maps to a
 * CatalogueTimingOrderType, which splits that day's slots into dine-in, delivery and pickup lists.
 * A day missing from the payload stays null, so callers must null-check a day before reading its
 * lists. Java serialization of this object also serializes each day object, which is itself
 * Serializable.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogUnavailableTiming implements Serializable {

    @Expose
    @SerializedName(value = "friday")
    private CatalogueTimingOrderType friday;

    @Expose
    @SerializedName(value = "monday")
    private CatalogueTimingOrderType monday;

    @Expose
    @SerializedName(value = "saturday")
    private CatalogueTimingOrderType saturday;

    @Expose
    @SerializedName(value = "sunday")
    private CatalogueTimingOrderType sunday;

    @Expose
    @SerializedName(value = "thursday")
    private CatalogueTimingOrderType thursday;

    @Expose
    @SerializedName(value = "tuesday")
    private CatalogueTimingOrderType tuesday;

    @Expose
    @SerializedName(value = "wednesday")
    private CatalogueTimingOrderType wednesday;

    /**
     * Each getter returns the stored day object itself, so edits to its lists change this
     * schedule.
     */
    public CatalogueTimingOrderType getFriday() {
        return friday;
    }

    public CatalogueTimingOrderType getMonday() {
        return monday;
    }

    public CatalogueTimingOrderType getSaturday() {
        return saturday;
    }

    public CatalogueTimingOrderType getSunday() {
        return sunday;
    }

    public CatalogueTimingOrderType getThursday() {
        return thursday;
    }

    public CatalogueTimingOrderType getTuesday() {
        return tuesday;
    }

    public CatalogueTimingOrderType getWednesday() {
        return wednesday;
    }

    /**
     * Setters replace the whole day object and accept null.
     */
    public void setFriday(CatalogueTimingOrderType friday) {
        this.friday = friday;
    }

    public void setMonday(CatalogueTimingOrderType monday) {
        this.monday = monday;
    }

    public void setSaturday(CatalogueTimingOrderType saturday) {
        this.saturday = saturday;
    }

    public void setSunday(CatalogueTimingOrderType sunday) {
        this.sunday = sunday;
    }

    public void setThursday(CatalogueTimingOrderType thursday) {
        this.thursday = thursday;
    }

    public void setTuesday(CatalogueTimingOrderType tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(CatalogueTimingOrderType wednesday) {
        this.wednesday = wednesday;
    }
}
