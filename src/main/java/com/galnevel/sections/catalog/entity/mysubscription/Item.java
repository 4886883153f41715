/*
 * Holds a subscription item's name and veg flag as Gson fills them, and carries both between
 * Android components as a Parcel. writeToParcel writes the two strings as name then isVeg, and the
 * Parcel constructor reads them back in that same order.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "Item" object of a subscription: its name and veg flag ("1" veg, "0" non-veg).
 */
public class Item implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("is_veg")
    private String isVeg;

    public Item() {
    }

    public String getName() {
        return name;
    }

    public String getIsVeg() {
        return isVeg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, or name and isVeg come
        // back swapped.
        dest.writeString(this.name);
        dest.writeString(this.isVeg);
    }

    protected Item(Parcel in) {
        this.name = in.readString();
        this.isVeg = in.readString();
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
