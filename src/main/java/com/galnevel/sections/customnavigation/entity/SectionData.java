/*
 * Identifies a target section by two integer ids and a name, read by Gson from "section_data" and
 * parceled inside CommandData through writeValue and readValue.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionData implements Parcelable {

    @Expose
    @SerializedName("apptab_id")
    public Integer apptabId;
    @Expose
    @SerializedName("tab_id")
    public Integer tabId;
    @Expose
    @SerializedName("tab_name")
    public String tabName;

    protected SectionData(Parcel in) {
        // Both ids are boxed Integers read through readValue, so a value missing from the JSON
        // stays null after a round trip instead of becoming 0.
        apptabId = (Integer) in.readValue(Integer.class.getClassLoader());
        tabId = (Integer) in.readValue(Integer.class.getClassLoader());
        tabName = (String) in.readValue(String.class.getClassLoader());
    }

    public SectionData() {
    }

    public static final Creator<SectionData> CREATOR = new Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // apptabId is written before tabId; the Parcel constructor depends on that order.
        parcel.writeValue(apptabId);
        parcel.writeValue(tabId);
        parcel.writeValue(tabName);
    }
}
