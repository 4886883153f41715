/*
 * Identifies a record within a section by id and name; Gson reads it from "sub_section_data" and
 * CommandData carries it through a parcel.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubSectionData implements Parcelable {

    @Expose
    @SerializedName("record_id")
    public Integer recordId;
    @Expose
    @SerializedName("record_name")
    public String recordName;

    protected SubSectionData(Parcel in) {
        // Reads id then name, matching writeToParcel; a null id written by writeValue comes back
        // as null rather than 0.
        recordId = (Integer) in.readValue(Integer.class.getClassLoader());
        recordName = (String) in.readValue(String.class.getClassLoader());
    }

    public SubSectionData() {
    }

    /**
     * CREATOR is what readValue in CommandData uses to rebuild this object.
     */
    public static final Creator<SubSectionData> CREATOR = new Creator<SubSectionData>() {
        @Override
        public SubSectionData createFromParcel(Parcel in) {
            return new SubSectionData(in);
        }

        @Override
        public SubSectionData[] newArray(int size) {
            return new SubSectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(recordId);
        parcel.writeValue(recordName);
    }
}
