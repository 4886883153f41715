/*
 * Address record with public fields, passed between Android components as a Parcelable. For JSON,
 * only subLocality is renamed, to sub_locality, while the other fields use their own names as keys
 * by default. writeToParcel and the protected Parcel constructor handle the same twenty strings in
 * the same order, and CREATOR connects the two. A field added to one must therefore be added to
 * the other at the same position.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubscriptionShippingAddress implements Parcelable {

    public String id;
    public String name;
    public String display_address;
    public String fan_id;
    public String mobapp_id;
    public String phone;
    public String email;
    public String countrycode;
    public String address_line_1;
    public String latitude;
    public String longitude;
    public String city;
    public String state;

    @SerializedName("sub_locality")
    public String subLocality;

    public String locality;
    public String street;
    public String zipcode;
    public String locality_id;
    public String sub_locality_id;
    public String location_locality_id;

    /**
     * Declaring the Parcel constructor removes the implicit default, so this keeps a no-argument
     * way to build an instance.
     */
    public SubscriptionShippingAddress() {
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }



    /**
     * Android looks up CREATOR by name; it hands each parcel to the protected constructor.
     */
    public static final Creator<SubscriptionShippingAddress> CREATOR =
            new Creator<SubscriptionShippingAddress>() {
                @Override
                public SubscriptionShippingAddress createFromParcel(Parcel in) {
                    return new SubscriptionShippingAddress(in);
                }

                @Override
                public SubscriptionShippingAddress[] newArray(int size) {
                    return new SubscriptionShippingAddress[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and a null written here reads back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(display_address);
        dest.writeString(fan_id);
        dest.writeString(mobapp_id);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(countrycode);
        dest.writeString(address_line_1);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(subLocality);
        dest.writeString(locality);
        dest.writeString(street);
        dest.writeString(zipcode);
        dest.writeString(locality_id);
        dest.writeString(sub_locality_id);
        dest.writeString(location_locality_id);
    }


    /**
     * Reads in exactly the write order; reading out of step would shift values, for example
     * putting the name into id.
     */
    protected SubscriptionShippingAddress(Parcel in) {
        id = in.readString();
        name = in.readString();
        display_address = in.readString();
        fan_id = in.readString();
        mobapp_id = in.readString();
        phone = in.readString();
        email = in.readString();
        countrycode = in.readString();
        address_line_1 = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        city = in.readString();
        state = in.readString();
        subLocality = in.readString();
        locality = in.readString();
        street = in.readString();
        zipcode = in.readString();
        locality_id = in.readString();
        sub_locality_id = in.readString();
        location_locality_id = in.readString();
    }
}
