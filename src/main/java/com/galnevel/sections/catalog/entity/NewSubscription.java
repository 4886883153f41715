/*
 * Carries one subscription being set up: plan, item, quantity, date range, delivery slot, repeat
 * interval, shipping address, a weekly JSON string and an image. Android can pass it between
 * components as a Parcelable. The parcel constructor reads fields back in the exact order
 * writeToParcel writes them, so the two lists must always change together. CREATOR is the hook the
 * platform calls to rebuild instances.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewSubscription implements Parcelable {
    public String planId;
    public String planName;
    public String itemId;
    public String itemName;
    public String itemPrice;
    public String itemQuantity;
    public String itemLocationId;
    public String startDate;
    public String endDate;
    public String deliverySlot;
    public String intervalDuration;
    public String intervalType;
    public SubscriptionShippingAddress shippingAddress;
    public String weeklyJSON;
    public String itemImage;

    public NewSubscription() {
    }

    /**
     * Reads one value per field, in the same sequence writeToParcel wrote them. Inserting,
     * dropping or reordering a read on either side shifts every later field into the wrong slot.
     */
    public NewSubscription(Parcel in) {
        this.planId = in.readString();
        this.planName = in.readString();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemPrice = in.readString();
        this.itemQuantity = in.readString();
        this.itemLocationId = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.deliverySlot = in.readString();
        this.intervalDuration = in.readString();
        this.intervalType = in.readString();
        // readValue picks its reader from the type tag that writeValue stored in front of the
        // object, so an address written as null comes back as null.
        this.shippingAddress = (SubscriptionShippingAddress) in.readValue((LocationAddress.class.getClassLoader()));
        this.weeklyJSON = in.readString();
        this.itemImage = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planId);
        dest.writeString(planName);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemPrice);
        dest.writeString(itemQuantity);
        dest.writeString(itemLocationId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(deliverySlot);
        dest.writeString(intervalDuration);
        dest.writeString(intervalType);
        // Unlike writeString, writeValue records a type tag before the object, which lets the
        // constructor's readValue restore it. The address must be a type that Parcel knows how to
        // write.
        dest.writeValue(shippingAddress);
        dest.writeString(weeklyJSON);
        dest.writeString(itemImage);
    }

    /**
     * Parcel and Intent extras use this to rebuild instances. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<NewSubscription> CREATOR = new Parcelable.Creator<NewSubscription>() {

        @Override
        public NewSubscription createFromParcel(Parcel parcel) {
            return new NewSubscription(parcel);
        }

        @Override
        public NewSubscription[] newArray(int size) {
            return new NewSubscription[size];
        }

    };
}
