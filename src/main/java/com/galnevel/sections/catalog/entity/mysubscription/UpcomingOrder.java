/*
 * Holds the next order due under a subscription, as Gson reads it from JSON: date, id, status,
 * quantity and a slot start and end, all kept as strings. It is Parcelable so MySubscription can
 * carry it. It writes the six strings in a fixed order that the Parcel constructor reads back.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpcomingOrder implements Parcelable{
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("quantity")
    private String quantity;

    /**
     * slotStart and slotEnd are kept as plain strings; nothing here parses either value or checks
     * that start comes before end.
     */
    @Expose
    @SerializedName("slot_start")
    private String slotStart;

    @Expose
    @SerializedName("slot_end")
    private String slotEnd;

    public UpcomingOrder() {
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSlotEnd() {
        return slotEnd;
    }

    public String getSlotStart() {
        return slotStart;
    }

    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSlotEnd(String slotEnd) {
        this.slotEnd = slotEnd;
    }

    public void setSlotStart(String slotStart) {
        this.slotStart = slotStart;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay date, id, status, quantity, slotStart, slotEnd to match the Parcel
        // constructor. Swapping two lines on one side would silently swap values, since all six
        // are strings.
        dest.writeString(this.date);
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.quantity);
        dest.writeString(this.slotStart);
        dest.writeString(this.slotEnd);
    }

    protected UpcomingOrder(Parcel in) {
        this.date = in.readString();
        this.id = in.readString();
        this.status = in.readString();
        this.quantity = in.readString();
        this.slotStart = in.readString();
        this.slotEnd = in.readString();
    }

    /**
     * Required by Parcelable; MySubscription's reader finds it through UpcomingOrder's class
     * loader.
     */
    public static final Parcelable.Creator<UpcomingOrder> CREATOR = new Parcelable.Creator<UpcomingOrder>() {
        @Override
        public UpcomingOrder createFromParcel(Parcel source) {
            return new UpcomingOrder(source);
        }

        @Override
        public UpcomingOrder[] newArray(int size) {
            return new UpcomingOrder[size];
        }
    };

}
