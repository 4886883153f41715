/*
 * Data block of a subscription reply, parsed by Gson from "data" and passed between Android
 * components as a Parcelable. Every value except SubscriptionDetails is held as a String,
 * including ids, dates, times, price and quantity, so callers parse numbers themselves. The Parcel
 * constructor reads the 23 strings and then the nested details in exactly the order writeToParcel
 * writes them. Adding, removing or reordering a field must be done the same way in both methods,
 * or every later field is read from the wrong slot.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionData implements Parcelable {

    @Expose
    @SerializedName("quantity")
    public String quantity;
    @Expose
    @SerializedName("item_id")
    public String item_id;
    @Expose
    @SerializedName("end_date")
    public String end_date;
    @Expose
    @SerializedName("device_id")
    public String device_id;
    @Expose
    @SerializedName("plan_name")
    public String plan_name;
    @Expose
    @SerializedName("start_date")
    public String start_date;
    @Expose
    @SerializedName("interval_type")
    public String interval_type;
    @Expose
    @SerializedName("interval_duration")
    public String interval_duration;
    @Expose
    @SerializedName("location_id")
    public String location_id;
    @Expose
    @SerializedName("fan_id")
    public String fan_id;
    /**
     * Kept as a plain String, like settings and ShippingAddress below; if the JSON holds an array
     * or object under this key, Gson fails the whole parse instead of converting it.
     */
    @Expose
    @SerializedName("slots")
    public String slots;
    @Expose
    @SerializedName("mobapp_id")
    public String mobapp_id;
    @Expose
    @SerializedName("subscription_plan_id")
    public String subscription_plan_id;
    @Expose
    @SerializedName("settings")
    public String settings;
    @Expose
    @SerializedName("shipping_address_id")
    public String shipping_address_id;
    /**
     * The capitalized "ShippingAddress" key is stored here as text, separate from
     * shipping_address_id.
     */
    @Expose
    @SerializedName("ShippingAddress")
    public String shippingAddress;
    @Expose
    @SerializedName("time_zone")
    public String time_zone;
    @Expose
    @SerializedName("start_time")
    public String start_time;
    @Expose
    @SerializedName("end_time")
    public String end_time;
    @Expose
    @SerializedName("subscription_price")
    public String subscription_price;
    @Expose
    @SerializedName("transaction_id")
    public String transaction_id;
    @Expose
    @SerializedName("item_name")
    public String item_name;
    /**
     * A String here, while Subscription.created is an Integer parceled behind a presence byte.
     */
    @Expose
    @SerializedName("created")
    public String created;
    /**
     * The nested details go through writeValue and readValue, which tag the value with its
     * Parcelable class so the reader can rebuild it.
     */
    @Expose
    @SerializedName("SubscriptionDetails")
    public SubscriptionDetails subscriptionDetails;


    /**
     * Reads the 23 strings first and the details object last, matching writeToParcel slot for
     * slot.
     */
    protected SubscriptionData(Parcel in) {
        quantity = in.readString();
        item_id = in.readString();
        end_date = in.readString();
        device_id = in.readString();
        plan_name = in.readString();
        start_date = in.readString();
        interval_type = in.readString();
        interval_duration = in.readString();
        location_id = in.readString();
        fan_id = in.readString();
        slots = in.readString();
        mobapp_id = in.readString();
        subscription_plan_id = in.readString();
        settings = in.readString();
        shipping_address_id = in.readString();
        shippingAddress = in.readString();
        time_zone = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        subscription_price = in.readString();
        transaction_id = in.readString();
        item_name = in.readString();
        created = in.readString();
        // readValue returns Object, hence the cast; a null written by writeValue comes back as
        // null.
        subscriptionDetails = (SubscriptionDetails) in.readValue(SubscriptionDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quantity);
        dest.writeString(item_id);
        dest.writeString(end_date);
        dest.writeString(device_id);
        dest.writeString(plan_name);
        dest.writeString(start_date);
        dest.writeString(interval_type);
        dest.writeString(interval_duration);
        dest.writeString(location_id);
        dest.writeString(fan_id);
        dest.writeString(slots);
        dest.writeString(mobapp_id);
        dest.writeString(subscription_plan_id);
        dest.writeString(settings);
        dest.writeString(shipping_address_id);
        dest.writeString(shippingAddress);
        dest.writeString(time_zone);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(subscription_price);
        dest.writeString(transaction_id);
        dest.writeString(item_name);
        dest.writeString(created);
        dest.writeValue(subscriptionDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<SubscriptionData> CREATOR = new Creator<SubscriptionData>() {
        @Override
        public SubscriptionData createFromParcel(Parcel in) {
            return new SubscriptionData(in);
        }

        @Override
        public SubscriptionData[] newArray(int size) {
            return new SubscriptionData[size];
        }
    };
}
