/*
 * Subscription record that Gson reads from JSON and that moves between Android components as a
 * Parcelable. The parcel holds values without names, so writeToParcel and the Parcel constructor
 * must handle the fields in the same order. A new field has to go at the same position in both
 * methods. weekly_json and the nested upcoming order, read from the "SingleSubscriptionOrder" key,
 * go through writeValue and readValue, which store a type tag with each value.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("start_date")
    public String start_date;
    @Expose
    @SerializedName("end_date")
    public String end_date;
    @Expose
    @SerializedName("interval_duration")
    public String interval_duration;
    @Expose
    @SerializedName("interval_type")
    public String interval_type;
    /**
     * Object-typed so Gson keeps any JSON shape here; it is parceled with writeValue and restored
     * by its type tag rather than as a string.
     */
    @Expose
    @SerializedName("weekly_json")
    public Object weekly_json;
    @Expose
    @SerializedName("subscription_price")
    public String subscription_price;
    @Expose
    @SerializedName("quantity")
    public String quantity;
    @Expose
    @SerializedName("subscription_status")
    public String subscription_status;
    @Expose
    @SerializedName("created")
    public Integer created;

    @Expose
    @SerializedName("SingleSubscriptionOrder")
    public UpcomingOrder upcomingOrder;


    /**
     * Reads fields back in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later field.
     */
    protected Subscription(Parcel in) {
        id = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        interval_duration = in.readString();
        interval_type = in.readString();
        weekly_json = in.readValue(Object.class.getClassLoader());
        subscription_price = in.readString();
        quantity = in.readString();
        subscription_status = in.readString();
        // created is a nullable Integer, so a marker byte precedes it: 0 means null and no int
        // follows, 1 means an int follows.
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readInt();
        }
        // readValue uses UpcomingOrder's class loader to find the Parcelable class named in the
        // parcel, then the value is cast back.
        upcomingOrder = (UpcomingOrder) in.readValue(UpcomingOrder.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(interval_duration);
        dest.writeString(interval_type);
        dest.writeValue(weekly_json);
        dest.writeString(subscription_price);
        dest.writeString(quantity);
        dest.writeString(subscription_status);
        // Writes the presence byte that the Parcel constructor checks before it reads created.
        if (created == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(created);
        }
        dest.writeValue(upcomingOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
