/*
 * Holds, for one day, three lists of CatalogueUnavailableTimeSlot, read from the JSON keys
 * dine_in, delivery and pickup. It is Serializable so it can be stored inside
 * CatalogUnavailableTiming.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogueTimingOrderType implements Serializable {


    /**
     * Each list starts empty, so a missing key gives an empty list when Gson uses the implicit
     * no-arg constructor. An explicit JSON null still replaces the list with null.
     */
    @Expose
    @SerializedName(value = "dine_in")
    private List<CatalogueUnavailableTimeSlot> dine_in_times = new ArrayList<>();

    @Expose
    @SerializedName(value = "delivery")
    private List<CatalogueUnavailableTimeSlot> delivery_times = new ArrayList<>();

    @Expose
    @SerializedName(value = "pickup")
    private List<CatalogueUnavailableTimeSlot> pickup_times = new ArrayList<>();

    /**
     * Getters hand back the live list, so adding or removing slots through them changes this
     * object.
     */
    public List<CatalogueUnavailableTimeSlot> getDeliveryTimes() {
        return delivery_times;
    }

    public List<CatalogueUnavailableTimeSlot> getDineInTimes() {
        return dine_in_times;
    }

    public List<CatalogueUnavailableTimeSlot> getPickupTimes() {
        return pickup_times;
    }

    /**
     * Setters replace the list reference and accept null, which undoes the empty-list default.
     */
    public void setDelivery_times(List<CatalogueUnavailableTimeSlot> delivery_times) {
        this.delivery_times = delivery_times;
    }

    public void setDine_in_times(List<CatalogueUnavailableTimeSlot> dine_in_times) {
        this.dine_in_times = dine_in_times;
    }

    public void setPickup_times(List<CatalogueUnavailableTimeSlot> pickup_times) {
        this.pickup_times = pickup_times;
    }
}
