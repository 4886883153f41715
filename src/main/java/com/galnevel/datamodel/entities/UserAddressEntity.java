/*
 * Models a saved address that Gson maps to and from JSON through the annotated keys, and that
 * moves between Android components as a Parcelable or through Java serialization. writeToParcel
 * and CREATOR.createFromParcel handle the sixteen fields in one fixed order with writeValue and
 * readValue, so the two sides must stay aligned. Coordinates, ids and the zipcode are all kept as
 * text, with no parsing.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's saved address.
 */
public class UserAddressEntity implements Serializable, Parcelable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 4119789221918011253L;

    @Expose @SerializedName("id")private String id;
    @Expose @SerializedName("mobapp_id")private String mobappId;
    @Expose @SerializedName("fan_id")private String fanId;
    @Expose @SerializedName("address_type")private String addressType;
    @Expose @SerializedName("name")private String name;
    @Expose @SerializedName("city")private String city;
    @Expose @SerializedName("locality")private String locality;
    @Expose @SerializedName("sub_locality")private String subLocality;
    @Expose @SerializedName("address_line_1")private String addressLine1;
    @Expose @SerializedName("zipcode")private String zipcode;
    @Expose @SerializedName("phone")private String phone;
    @Expose @SerializedName("email")private String email;
    @Expose @SerializedName("title")private String title;
    /**
     * Latitude and longitude stay strings: a value such as "12.5" is stored and returned as that
     * text, and converting it to a number is left to callers.
     */
    @Expose @SerializedName("latitude")private String latitude;
    @Expose @SerializedName("longitude")private String longitude;
    /**
     * The JSON key isSelected maps to this flag; when the key is absent, Gson leaves it at the
     * field's default of false.
     */
    @Expose @SerializedName("isSelected")private boolean isSelected;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFanId() {
        return fanId;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobappId() {
        return mobappId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getTitle() {
        return title;
    }

    public String getZipcode() {
        return zipcode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so null strings survive the round trip
        // and come back as null rather than as empty text.
        dest.writeValue(id);
        dest.writeValue(mobappId);
        dest.writeValue(fanId);
        dest.writeValue(addressType);
        dest.writeValue(name);
        dest.writeValue(city);
        dest.writeValue(locality);
        dest.writeValue(subLocality);
        dest.writeValue(addressLine1);
        dest.writeValue(zipcode);
        dest.writeValue(phone);
        dest.writeValue(email);
        dest.writeValue(title);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        // The boolean is boxed to Boolean here, so readValue later returns a Boolean that
        // createFromParcel unboxes.
        dest.writeValue(isSelected);
    }

    public static final Parcelable.Creator<UserAddressEntity> CREATOR
            = new Parcelable.Creator<UserAddressEntity>() {
        public UserAddressEntity createFromParcel(Parcel in) {
            // The instance is built with the implicit no-argument constructor and filled field by
            // field in the order writeToParcel used, because readValue consumes the parcel
            // strictly in sequence.
            UserAddressEntity uai = new UserAddressEntity();
            // The class loader argument matters only for custom types; String and Boolean values
            // are read without it.
            uai.id = (String) in.readValue(String.class.getClassLoader());
            uai.mobappId = (String) in.readValue(String.class.getClassLoader());
            uai.fanId = (String) in.readValue(String.class.getClassLoader());
            uai.addressType = (String) in.readValue(String.class.getClassLoader());
            uai.name = (String) in.readValue(String.class.getClassLoader());
            uai.city = (String) in.readValue(String.class.getClassLoader());
            uai.locality = (String) in.readValue(String.class.getClassLoader());
            uai.subLocality = (String) in.readValue(String.class.getClassLoader());
            uai.addressLine1 = (String) in.readValue(String.class.getClassLoader());
            uai.zipcode = (String) in.readValue(String.class.getClassLoader());
            uai.phone = (String) in.readValue(String.class.getClassLoader());
            uai.email = (String) in.readValue(String.class.getClassLoader());
            uai.title = (String) in.readValue(String.class.getClassLoader());
            uai.latitude = (String) in.readValue(String.class.getClassLoader());
            uai.longitude = (String) in.readValue(String.class.getClassLoader());
            // Unboxing relies on writeToParcel having written a non-null Boolean in this last
            // slot.
            uai.isSelected = (Boolean) in.readValue(boolean.class.getClassLoader());
            return uai;
        }

        // Returns a null-filled array of the requested length for the framework to populate.
        public UserAddressEntity[] newArray(int size) {
            return new UserAddressEntity[size];
        }

    };
}
