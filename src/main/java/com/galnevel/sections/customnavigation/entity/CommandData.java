/*
 * Carries the data for an action's command: an alert string with optional alert details, target
 * section and sub-section references, and the locations it applies to. Gson fills it from
 * "command_data"; parceling writes the nested objects with writeValue, which stores each one's
 * class name and contents, so the reader needs their class loaders.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommandData implements Parcelable {

    @Expose
    @SerializedName("applicable_location")
    public List<ApplicableLocation> applicableLocation = new ArrayList<>();
    @Expose
    @SerializedName("alert")
    public String alert;
    @Expose
    @SerializedName("alert_data")
    public AlertData alertData;
    @Expose
    @SerializedName("section_data")
    public SectionData sectionData;
    @Expose
    @SerializedName("sub_section_data")
    public SubSectionData subSectionData;

    protected CommandData(Parcel in) {
        alert = (String) in.readValue(String.class.getClassLoader());
        alertData = (AlertData) in.readValue(AlertData.class.getClassLoader());
        sectionData = (SectionData) in.readValue(SectionData.class.getClassLoader());
        subSectionData = (SubSectionData) in.readValue(SubSectionData.class.getClassLoader());
        // The list is read last because writeToParcel writes it last; parcel order, not field
        // declaration order, decides the sequence.
        in.readList(applicableLocation, ApplicableLocation.class.getClassLoader());
    }

    public CommandData() {
    }

    public static final Creator<CommandData> CREATOR = new Creator<CommandData>() {
        @Override
        public CommandData createFromParcel(Parcel in) {
            return new CommandData(in);
        }

        @Override
        public CommandData[] newArray(int size) {
            return new CommandData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(alert);
        parcel.writeValue(alertData);
        parcel.writeValue(sectionData);
        parcel.writeValue(subSectionData);
        parcel.writeList(applicableLocation);
    }
}
