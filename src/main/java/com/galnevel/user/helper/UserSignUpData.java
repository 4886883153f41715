/*
 * Holds the fields of a sign-up request and carries them between Android components as a
 * Parcelable. writeToParcel writes fourteen strings and then utmData, and the Parcel constructor
 * reads them back in the same order. The two sequences must change together, or values land in the
 * wrong fields.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.UTMData;

public class UserSignUpData implements Parcelable {
    public String firstName;
    public String lastName;
    /**
     * "2" is the default only for objects made with the no-argument constructor; a parceled copy
     * takes whatever value was written.
     */
    public String deviceType = "2";
    public String userPhoto;
    public String email;
    public String countryCode;
    public String txnID;
    public String phone;
    public String socialID;
    public String socialAuth;
    public String action;
    public String requestFrom;
    public String requestVia;
    public String twitterSecret;
    public UTMData utmData;
    public String referralCode;

    /**
     * Reads must follow writeToParcel exactly. For example, referralCode comes right after
     * socialID in both.
     */
    public UserSignUpData(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        deviceType = in.readString();
        userPhoto = in.readString();
        email = in.readString();
        countryCode = in.readString();
        txnID = in.readString();
        phone = in.readString();
        socialID = in.readString();
        referralCode = in.readString();
        requestFrom = in.readString();
        socialAuth = in.readString();
        action = in.readString();
        requestVia = in.readString();
        // readValue needs UTMData's class loader to rebuild the object written by writeValue. A
        // null utmData is written and read back as null.
        utmData = (UTMData) in.readValue(UTMData.class.getClassLoader());
    }

    public UserSignUpData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(deviceType);
        dest.writeString(userPhoto);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(txnID);
        dest.writeString(phone);
        dest.writeString(socialID);
        dest.writeString(referralCode);
        dest.writeString(requestFrom);
        dest.writeString(socialAuth);
        dest.writeString(action);
        dest.writeString(requestVia);
        dest.writeValue(utmData);
    }

    /**
     * Parcel-based Android APIs look up this CREATOR to rebuild instances and to size arrays of
     * them.
     */
    public static final Creator<UserSignUpData> CREATOR = new Creator<UserSignUpData>() {

        @Override
        public UserSignUpData createFromParcel(final Parcel parcel) {
            return new UserSignUpData(parcel);
        }

        @Override
        public UserSignUpData[] newArray(final int i) {
            return new UserSignUpData[i];
        }

    };
}
