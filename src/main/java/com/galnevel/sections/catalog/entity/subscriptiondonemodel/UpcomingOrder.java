/*
 * One upcoming order of a subscription, holding date, id, status, quantity and slot bounds all as
 * strings, parsed by Gson and parceled as six strings. writeToParcel and the Parcel constructor
 * must list the fields identically, since the parcel stores only values. Subscription carries one
 * of these and parcels it with writeValue, which relies on the CREATOR below.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpcomingOrder implements Parcelable {

    @Expose
    @SerializedName("date")
    public String date;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("quantity")
    public String quantity;
    @Expose
    @SerializedName("slot_start")
    public String slot_start;
    @Expose
    @SerializedName("slot_end")
    public String slot_end;

    /**
     * Reads the six strings back in the same order writeToParcel wrote them; a swap here would
     * silently exchange field values.
     */
    protected UpcomingOrder(Parcel in) {
        date = in.readString();
        id = in.readString();
        status = in.readString();
        quantity = in.readString();
        slot_start = in.readString();
        slot_end = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(quantity);
        dest.writeString(slot_start);
        dest.writeString(slot_end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.readValue when a Subscription is rebuilt, as well as by any direct
     * readParcelable call.
     */
    public static final Creator<UpcomingOrder> CREATOR = new Creator<UpcomingOrder>() {
        @Override
        public UpcomingOrder createFromParcel(Parcel in) {
            return new UpcomingOrder(in);
        }

        @Override
        public UpcomingOrder[] newArray(int size) {
            return new UpcomingOrder[size];
        }
    };
}
