/*
 * Holds one country's codes, names, calling code, domain and timezone as strings, plus a numeric
 * id, filled through setters or rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order (the id first, then nine strings) because a Parcel is read back
 * by position. Android reaches the Parcel constructor through CREATOR. The class is also
 * Serializable, so Java serialization covers the same fields.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CountryDataModel implements Serializable, Parcelable {

    private int id;
    /**
     * All codes, including numcode and un_member, are kept as strings, so nothing is parsed or
     * validated here; a null value survives parceling as null because Parcel.writeString accepts
     * null.
     */
    private String iso2, short_name, long_name, iso3, numcode, un_member, calling_code, cctld, timezone;

    public String getCalling_code() {
        return calling_code;
    }

    public String getCctld() {
        return cctld;
    }

    public int getId() {
        return id;
    }

    public String getIso2() {
        return iso2;
    }

    public String getIso3() {
        return iso3;
    }

    public String getLong_name() {
        return long_name;
    }

    public String getNumcode() {
        return numcode;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUn_member() {
        return un_member;
    }

    public void setCalling_code(String calling_code) {
        this.calling_code = calling_code;
    }

    public void setCctld(String cctld) {
        this.cctld = cctld;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public void setNumcode(String numcode) {
        this.numcode = numcode;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUn_member(String un_member) {
        this.un_member = un_member;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The order is id, iso2, short_name, long_name, iso3, numcode, un_member, calling_code,
        // cctld, timezone; a new field must go in at the same position in the Parcel constructor.
        parcel.writeInt(id);
        parcel.writeString(iso2);
        parcel.writeString(short_name);
        parcel.writeString(long_name);
        parcel.writeString(iso3);
        parcel.writeString(numcode);
        parcel.writeString(un_member);
        parcel.writeString(calling_code);
        parcel.writeString(cctld);
        parcel.writeString(timezone);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would silently shift values into
     * the wrong fields rather than throw.
     */
    public CountryDataModel(Parcel parcel) {
        id = parcel.readInt();
        iso2 = parcel.readString();
        short_name = parcel.readString();
        long_name = parcel.readString();
        iso3 = parcel.readString();
        numcode = parcel.readString();
        un_member = parcel.readString();
        calling_code = parcel.readString();
        cctld = parcel.readString();
        timezone = parcel.readString();
    }
    /**
     * Android looks up this public static field by name when unparcelling, for example from an
     * Intent extra or a Bundle.
     */
    public static final Creator<CountryDataModel> CREATOR = new Creator<CountryDataModel>() {
        @Override
        public CountryDataModel createFromParcel(Parcel parcel) {
            return new CountryDataModel(parcel);
        }

        @Override
        public CountryDataModel[] newArray(int i) {
            // Returns an array of the requested length holding only nulls; the framework fills it.
            return new CountryDataModel[i];
        }
    };

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-arg one; callers
     * then fill the fields with setters.
     */
    public CountryDataModel(){

    }
}
