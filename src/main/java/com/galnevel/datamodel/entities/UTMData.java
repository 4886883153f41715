/*
 * Carries utm_source, utm_medium and utm_campaign as public strings between Android components via
 * Parcelable.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds UTM campaign parameters.
 */

public class UTMData implements Parcelable {

    public String utm_medium, utm_source, utm_campaign;


    /**
     * Reads source, medium and campaign in the order writeToParcel writes them, which differs from
     * the field declaration order, so both sides must change together.
     */
    public UTMData(Parcel source){
        utm_source=source.readString();
        utm_medium=source.readString();
        utm_campaign=source.readString();
    }

    // Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(utm_source);
        dest.writeString(utm_medium);
        dest.writeString(utm_campaign);
    }

    /**
     * The empty constructor leaves all three values null for callers to fill.
     */
    public UTMData(){}


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<UTMData> CREATOR
            = new Parcelable.Creator<UTMData>() {
        public UTMData createFromParcel(Parcel in) {
            return new UTMData(in);
        }

        public UTMData[] newArray(int size) {
            return new UTMData[size];
        }
    };
}
