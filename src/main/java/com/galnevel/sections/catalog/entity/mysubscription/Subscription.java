/*
 * Carries the core fields of one subscription as Gson reads them from JSON. Every value except
 * created is kept as a string, so dates, prices and quantities are not parsed here. MySubscription
 * keeps one of these and reads its status text to pick a SubscriptionStatus. It is Parcelable,
 * flattening its ten fields into a Parcel in a fixed order and rebuilding them in that same order.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("interval_duration")
    private String intervalDuration;

    @Expose
    @SerializedName("interval_type")
    private String intervalType;

    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    @Expose
    @SerializedName("weekly_json")
    private String weeklyJson;

    @Expose
    @SerializedName("subscription_price")
    private String subscriptionPrice;

    @Expose
    @SerializedName("quantity")
    private String quantity;

    /**
     * Raw status text that MySubscription.getStatus matches case-insensitively, for example active
     * or pending_approval.
     */
    @Expose
    @SerializedName("subscription_status")
    private String subscriptionStatus;

    /**
     * The only numeric field; when the JSON has no created key, Gson leaves it at the int default
     * 0.
     */
    @Expose
    @SerializedName("created")
    private int created;

    /**
     * No-argument constructor used when building an instance from JSON; every string starts as
     * null.
     */
    public Subscription() {
    }

    public int getCreated() {
        return created;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getIntervalDuration() {
        return intervalDuration;
    }

    public String getIntervalType() {
        return intervalType;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public String getWeeklyJson() {
        return weeklyJson;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntervalDuration(String intervalDuration) {
        this.intervalDuration = intervalDuration;
    }

    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public void setWeeklyJson(String weeklyJson) {
        this.weeklyJson = weeklyJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings go out first and the int last. The Parcel constructor must read them in
        // exactly this order and with matching types, since a Parcel stores values by position,
        // not by name.
        dest.writeString(this.id);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.intervalDuration);
        dest.writeString(this.intervalType);
        dest.writeString(this.weeklyJson);
        dest.writeString(this.subscriptionPrice);
        dest.writeString(this.quantity);
        dest.writeString(this.subscriptionStatus);
        dest.writeInt(this.created);
    }

    /**
     * Rebuilds the fields from a Parcel written by writeToParcel; readString returns null wherever
     * a null string was written.
     */
    protected Subscription(Parcel in) {
        this.id = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.intervalDuration = in.readString();
        this.intervalType = in.readString();
        this.weeklyJson = in.readString();
        this.subscriptionPrice = in.readString();
        this.quantity = in.readString();
        this.subscriptionStatus = in.readString();
        this.created = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Subscription objects,
     * including when MySubscription reads its nested subscription.
     */
    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
