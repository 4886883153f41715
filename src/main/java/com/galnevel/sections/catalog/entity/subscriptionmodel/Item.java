/*
 * Keeps the created subscription's item name as Gson fills it, and passes it between Android
 * components as a Parcel holding just that string.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "Item" object of a created subscription, of which only the name is shown.
 */
public class Item implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Reads name back in the same layout that writeToParcel writes; a new field must be added to
     * both, in the same order.
     */
    protected Item(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
