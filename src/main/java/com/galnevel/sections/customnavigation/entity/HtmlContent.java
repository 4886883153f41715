/*
 * Holds HTML content for an action as inline markup, a link, and a height kept as a string, mapped
 * from the JSON keys "content", "link" and "height". It is parceled as three tagged values in a
 * fixed order.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HtmlContent implements Parcelable {

    @Expose
    @SerializedName("content")
    public String htmlBody;
    @Expose
    @SerializedName("link")
    public String htmlLink;
    @Expose
    @SerializedName("height")
    public String height;

    protected HtmlContent(Parcel in) {
        // Reads body, link, height in the order writeToParcel writes them; a mismatch would swap
        // fields silently since all three are strings.
        htmlBody = (String) in.readValue(String.class.getClassLoader());
        htmlLink = (String) in.readValue(String.class.getClassLoader());
        height = (String) in.readValue(String.class.getClassLoader());
    }

    public HtmlContent() {
    }

    public static final Creator<HtmlContent> CREATOR = new Creator<HtmlContent>() {
        @Override
        public HtmlContent createFromParcel(Parcel in) {
            return new HtmlContent(in);
        }

        @Override
        public HtmlContent[] newArray(int size) {
            return new HtmlContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(htmlBody);
        parcel.writeValue(htmlLink);
        parcel.writeValue(height);
    }
}
