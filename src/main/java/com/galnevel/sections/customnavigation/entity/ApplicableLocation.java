/*
 * Pairs a location's numeric id with its name, as Gson reads it from each entry of a command's
 * "applicable_location" array, and parcels both values.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicableLocation implements Parcelable {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("name")
    public String name;

    protected ApplicableLocation(Parcel in) {
        // The read order, id then name, must match writeToParcel; readValue returns null for a
        // null written by writeValue.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
    }

    public ApplicableLocation() {
    }

    /**
     * CREATOR lets readList in CommandData rebuild these entries from a parcel.
     */
    public static final Creator<ApplicableLocation> CREATOR = new Creator<ApplicableLocation>() {
        @Override
        public ApplicableLocation createFromParcel(Parcel in) {
            return new ApplicableLocation(in);
        }

        @Override
        public ApplicableLocation[] newArray(int size) {
            return new ApplicableLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeValue(name);
    }
}
