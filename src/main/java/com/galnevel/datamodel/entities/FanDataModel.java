/*
 * Holds a fan's profile: names, email, photo and avatar, birth year, gender, postal code, device
 * details, coordinates, login method and a numeric country id. The Parcel constructor reads back
 * exactly the thirteen strings and one int that writeToParcel writes, in the same order, so both
 * must be edited together. Unlike several sibling models, this class implements Parcelable but not
 * Serializable. FanPostDataModel nests it with writeParcelable and readParcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class FanDataModel extends BaseClassTabData implements Parcelable {
    /**
     * firstName and lastName start as empty strings, so a newly built instance returns "" rather
     * than null for them, while the other strings start as null. After unparcelling they hold
     * whatever was written, which can be null if a setter stored null. Birth year and coordinates
     * are kept as strings without parsing.
     */
    private String firstName = "", lastName = "", email, userPhoto, avatar, birthYear, gender, postalCode, deviceId, deviceType, latitude, longitude, loginVia;

    /**
     * Unlike EventDataModel, the country id is an int here, with 0 as the unset default.
     */
    private int country_id;

    /**
     * Forwards the tab fields to the base class; the profile fields keep their defaults until set.
     */
    public FanDataModel(int type, int action, String name, String content) {
        super(type, action, name, content);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLoginVia() {
        return loginVia;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoginVia(String loginVia) {
        this.loginVia = loginVia;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The order is the two names, email, photo, avatar, birth year, gender, postal code,
        // device id and type, latitude, longitude, login method, and last the country id as an
        // int.
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(email);
        parcel.writeString(userPhoto);
        parcel.writeString(avatar);
        parcel.writeString(birthYear);
        parcel.writeString(gender);
        parcel.writeString(postalCode);
        parcel.writeString(deviceId);
        parcel.writeString(deviceType);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(loginVia);
        parcel.writeInt(country_id);
    }


    /**
     * Reads in the order writeToParcel writes; country_id comes last and is read as an int, so
     * changing its type means changing both sides.
     */
    public FanDataModel(Parcel parcel) {
        firstName = parcel.readString();
        lastName = parcel.readString();
        email = parcel.readString();
        userPhoto = parcel.readString();
        avatar = parcel.readString();
        birthYear = parcel.readString();
        gender = parcel.readString();
        postalCode = parcel.readString();
        deviceId = parcel.readString();
        deviceType = parcel.readString();
        latitude = parcel.readString();
        longitude = parcel.readString();
        loginVia = parcel.readString();
        country_id = parcel.readInt();
    }

    /**
     * FanPostDataModel reaches this through readParcelable with FanDataModel's class loader when
     * it rebuilds its nested author.
     */
    public static final Creator<FanDataModel> CREATOR = new Creator<FanDataModel>() {
        @Override
        public FanDataModel createFromParcel(Parcel parcel) {
            return new FanDataModel(parcel);
        }

        @Override
        public FanDataModel[] newArray(int i) {
            // Returns an array of the requested length holding only nulls; the framework fills it.
            return new FanDataModel[i];
        }
    };
}
