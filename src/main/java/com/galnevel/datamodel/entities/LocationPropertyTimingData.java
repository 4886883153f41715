/*
 * Describes one day's service window for a location. It records which of pickup, delivery and
 * dine-in apply and their start and end hours, plus that day's charge, discount and minimum order,
 * all as strings. Instances travel inside LocationPropertyDataModel's timing list, so
 * writeToParcel and the Parcel constructor here are invoked by that class's writeTypedList and
 * readTypedList calls. Both sides must keep the same sequence: two ints (id, locationPropertyID),
 * then 15 strings. Serializable as well, so it can be carried along when the parent model is
 * serialized.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationPropertyTimingData implements Serializable, Parcelable {

    private int id;
    /**
     * An int id, separate from this row's own id; it is 0 until set.
     */
    private int locationPropertyID;
    private String day;
    private String is_pickup;
    private String is_delivery;
    private String is_dine_in;
    /**
     * Start and end times are kept as raw strings; no format is checked or parsed here.
     */
    private String dinein_hours_start;
    private String dinein_hours_end;
    private String pickup_hours_start;
    private String pickup_hours_end;
    private String delivery_hours_start;
    private String delivery_hours_end;
    private String delivery_charge;
    private String discount;
    private String min_order;
    private String created;
    private String modified;


    /**
     * All strings start null and both ints start 0.
     */
    public LocationPropertyTimingData() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering either side corrupts
     * every field after the change.
     */
    public LocationPropertyTimingData(Parcel in) {
        id = in.readInt();
        locationPropertyID = in.readInt();
        // The 15 string reads start here, after the two ints.
        day = in.readString();
        is_pickup = in.readString();
        is_delivery = in.readString();
        is_dine_in = in.readString();
        dinein_hours_start = in.readString();
        dinein_hours_end = in.readString();
        pickup_hours_start = in.readString();
        pickup_hours_end = in.readString();
        delivery_hours_start = in.readString();
        delivery_hours_end = in.readString();
        delivery_charge = in.readString();
        discount = in.readString();
        min_order = in.readString();
        created = in.readString();
        modified = in.readString();
    }

    public String getCreated() {
        return created;
    }

    public String getDay() {
        return day;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public String getDelivery_hours_end() {
        return delivery_hours_end;
    }

    public String getDelivery_hours_start() {
        return delivery_hours_start;
    }

    public String getDinein_hours_end() {
        return dinein_hours_end;
    }

    public String getDinein_hours_start() {
        return dinein_hours_start;
    }

    public String getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public String getIs_dine_in() {
        return is_dine_in;
    }

    public String getIs_pickup() {
        return is_pickup;
    }

    /**
     * Plain int getter; no lookup against any parent object is made.
     */
    public int getLocationPropertyID() {
        return locationPropertyID;
    }

    public String getMin_order() {
        return min_order;
    }

    public String getModified() {
        return modified;
    }

    public String getPickup_hours_end() {
        return pickup_hours_end;
    }

    public String getPickup_hours_start() {
        return pickup_hours_start;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public void setDelivery_hours_end(String delivery_hours_end) {
        this.delivery_hours_end = delivery_hours_end;
    }

    public void setDelivery_hours_start(String delivery_hours_start) {
        this.delivery_hours_start = delivery_hours_start;
    }

    public void setDinein_hours_end(String dinein_hours_end) {
        this.dinein_hours_end = dinein_hours_end;
    }

    public void setDinein_hours_start(String dinein_hours_start) {
        this.dinein_hours_start = dinein_hours_start;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public void setIs_dine_in(String is_dine_in) {
        this.is_dine_in = is_dine_in;
    }

    public void setIs_pickup(String is_pickup) {
        this.is_pickup = is_pickup;
    }

    public void setLocationPropertyID(int locationPropertyID) {
        this.locationPropertyID = locationPropertyID;
    }

    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPickup_hours_end(String pickup_hours_end) {
        this.pickup_hours_end = pickup_hours_end;
    }

    public void setPickup_hours_start(String pickup_hours_start) {
        this.pickup_hours_start = pickup_hours_start;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ints go first, then the strings in the order the Parcel constructor reads them.
        dest.writeInt(id);
        dest.writeInt(locationPropertyID);
        dest.writeString(day);
        dest.writeString(is_pickup);
        dest.writeString(is_delivery);
        dest.writeString(is_dine_in);
        dest.writeString(dinein_hours_start);
        dest.writeString(dinein_hours_end);
        dest.writeString(pickup_hours_start);
        dest.writeString(pickup_hours_end);
        dest.writeString(delivery_hours_start);
        dest.writeString(delivery_hours_end);
        dest.writeString(delivery_charge);
        dest.writeString(discount);
        dest.writeString(min_order);
        dest.writeString(created);
        dest.writeString(modified);
    }

    /**
     * Used through readTypedList in LocationPropertyDataModel to build each timing row.
     */
    public static final Creator<LocationPropertyTimingData> CREATOR = new Creator<LocationPropertyTimingData>() {
        @Override
        public LocationPropertyTimingData createFromParcel(Parcel in) {
            return new LocationPropertyTimingData(in);
        }

        @Override
        public LocationPropertyTimingData[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new LocationPropertyTimingData[size];
        }
    };
}
