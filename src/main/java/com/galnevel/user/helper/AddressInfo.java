/*
 * Holds a postal address that Gson reads from JSON and that is passed between Android components
 * as a Parcelable, with one string field for each part of the address.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressInfo implements Parcelable {

    @Expose
    @SerializedName("address_line_1")
    public String address_line_1;

    @Expose
    @SerializedName("address_line_2")
    public String address_line_2;

    @Expose
    @SerializedName("address_line_3")
    public String address_line_3;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("pincode")
    public String pincode;

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays of them.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Changing either order, or
     * adding a field on one side only, shifts every later value.
     */
    public AddressInfo(Parcel in) {
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        address_line_3 = in.readString();
        city = in.readString();
        country = in.readString();
        pincode = in.readString();
    }

    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(address_line_3);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(pincode);
    }

    /**
     * Lets Gson and other code create an empty instance with every field null.
     */
    public AddressInfo() {
        // Explicit no-arg constructor
    }
}
