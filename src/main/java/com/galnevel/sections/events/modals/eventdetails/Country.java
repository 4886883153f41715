/*
 * Holds one country record that Gson fills from JSON, with each field bound to the JSON key named
 * in its annotation, and lets Android pass it between components as a Parcelable. The constructor
 * and writeToParcel must handle the ten string fields in the same order, because a parcel carries
 * no field names and values are read back purely by position.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("iso2")
    @Expose
    public String iso2;
    @SerializedName("short_name")
    @Expose
    public String short_name;
    @SerializedName("long_name")
    @Expose
    public String long_name;
    @SerializedName("iso3")
    @Expose
    public String iso3;
    @SerializedName("numcode")
    @Expose
    public String numcode;
    @SerializedName("un_member")
    @Expose
    public String un_member;
    @SerializedName("calling_code")
    @Expose
    public String calling_code;
    @SerializedName("cctld")
    @Expose
    public String cctld;
    @SerializedName("timezone")
    @Expose
    public String timezone;

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. readString returns null where
     * a null was written, so absent JSON fields come back as null.
     */
    protected Country(Parcel in) {
        id = in.readString();
        iso2 = in.readString();
        short_name = in.readString();
        long_name = in.readString();
        iso3 = in.readString();
        numcode = in.readString();
        un_member = in.readString();
        calling_code = in.readString();
        cctld = in.readString();
        timezone = in.readString();
    }

    /**
     * Required by the Parcelable contract. Android calls it to recreate single instances and typed
     * arrays when unparcelling.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(iso2);
        dest.writeString(short_name);
        dest.writeString(long_name);
        dest.writeString(iso3);
        dest.writeString(numcode);
        dest.writeString(un_member);
        dest.writeString(calling_code);
        dest.writeString(cctld);
        dest.writeString(timezone);
    }
}
