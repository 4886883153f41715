/*
 * Describes an alert to show: a title, HTML content or a URL for it, and a height kept as text.
 * Gson fills it from the "alert_data" object and it is parceled as four strings.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertData implements Parcelable {

    @Expose
    @SerializedName("alert_title")
    public String alertTitle;
    @Expose
    @SerializedName("alert_html")
    public String alertContentHtml;
    @Expose
    @SerializedName("alert_url")
    public String alertContentUrl;
    @Expose
    @SerializedName("alert_height")
    public String alertHeight;

    /**
     * Fields are read in the same order writeToParcel writes them; reordering either side would
     * shift every value into the wrong field.
     */
    protected AlertData(Parcel in) {
        alertTitle = (String) in.readValue(String.class.getClassLoader());
        alertContentHtml = (String) in.readValue(String.class.getClassLoader());
        alertContentUrl = (String) in.readValue(String.class.getClassLoader());
        alertHeight = (String) in.readValue(String.class.getClassLoader());
    }

    public AlertData() {
    }

    public static final Creator<AlertData> CREATOR = new Creator<AlertData>() {
        @Override
        public AlertData createFromParcel(Parcel in) {
            return new AlertData(in);
        }

        @Override
        public AlertData[] newArray(int size) {
            return new AlertData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue is used rather than writeString, tagging each entry with its type so null
        // strings come back as null.
        parcel.writeValue(alertTitle);
        parcel.writeValue(alertContentHtml);
        parcel.writeValue(alertContentUrl);
        parcel.writeValue(alertHeight);
    }
}
