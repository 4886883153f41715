/*
 * Shipping address from a subscription reply, parsed by Gson and parceled field by field. Text
 * fields go through writeString and readString. title, address_line_2 and state are Object-typed
 * and go through writeValue and readValue, so whatever JSON type Gson produced keeps its type.
 * Both parcel methods walk the twelve fields in one fixed order.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionShippingAddress implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;
    /**
     * Object, so whatever Gson builds for this key is kept as is; parceled with writeValue rather
     * than writeString.
     */
    @Expose
    @SerializedName("title")
    public Object title;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("address_line_1")
    public String address_line_1;
    @Expose
    @SerializedName("address_line_2")
    public Object address_line_2;
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("state")
    public Object state;
    @Expose
    @SerializedName("zipcode")
    public String zipcode;
    /**
     * Latitude and longitude arrive as strings, so callers parse them before any numeric use.
     */
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;
    @Expose
    @SerializedName("display_address")
    public String display_address;


    /**
     * Reads in exactly writeToParcel's order. A slot written with writeString must be read with
     * readString, and one written with writeValue with readValue, or every later field is misread.
     */
    protected SubscriptionShippingAddress(Parcel in) {
        id = in.readString();
        title = in.readValue(Object.class.getClassLoader());
        name = in.readString();
        phone = in.readString();
        address_line_1 = in.readString();
        address_line_2 = in.readValue(Object.class.getClassLoader());
        city = in.readString();
        state = in.readValue(Object.class.getClassLoader());
        zipcode = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        display_address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(title);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(address_line_1);
        dest.writeValue(address_line_2);
        dest.writeString(city);
        dest.writeValue(state);
        dest.writeString(zipcode);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(display_address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubscriptionShippingAddress> CREATOR = new Creator<SubscriptionShippingAddress>() {
        @Override
        public SubscriptionShippingAddress createFromParcel(Parcel in) {
            return new SubscriptionShippingAddress(in);
        }

        @Override
        public SubscriptionShippingAddress[] newArray(int size) {
            return new SubscriptionShippingAddress[size];
        }
    };
}
