/*
 * Groups a subscription with its item, plan and shipping address, parsed by Gson and parceled as
 * four tagged values. writeToParcel and the Parcel constructor handle the four parts in the same
 * order. Item comes from the subscriptionmodel package rather than this one.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.catalog.model.Location2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Item;

public class SubscriptionDetails implements Parcelable {

    @Expose
    @SerializedName("Subscription")
    public Subscription subscription;
    /**
     * Item type imported from the subscriptionmodel package, not a class of this package.
     */
    @Expose
    @SerializedName("Item")
    public Item item;
    @Expose
    @SerializedName("SubscriptionPlan")
    public SubscriptionPlan subscriptionPlan;
    @Expose
    @SerializedName("ShippingAddress")
    public SubscriptionShippingAddress shippingAddress;

    /**
     * Each part is read with readValue and cast, in writeToParcel's order; a part written as null
     * comes back null.
     */
    protected SubscriptionDetails(Parcel in) {
        subscription = (Subscription) in.readValue(Subscription.class.getClassLoader());
        item = (Item) in.readValue(Item.class.getClassLoader());
        subscriptionPlan = (SubscriptionPlan) in.readValue(SubscriptionPlan.class.getClassLoader());
        shippingAddress = (SubscriptionShippingAddress) in.readValue(Location2.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(subscription);
        dest.writeValue(item);
        dest.writeValue(subscriptionPlan);
        dest.writeValue(shippingAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscriptionDetails> CREATOR = new Creator<SubscriptionDetails>() {
        @Override
        public SubscriptionDetails createFromParcel(Parcel in) {
            return new SubscriptionDetails(in);
        }

        @Override
        public SubscriptionDetails[] newArray(int size) {
            return new SubscriptionDetails[size];
        }
    };
}
