/*
 * Describes a text element for an action: size, text color, background color and label, all as
 * strings taken straight from JSON. Nothing here parses or checks the size or color values; they
 * are carried through Gson and parcels unchanged.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TextContent implements Parcelable {

    @Expose
    @SerializedName("text_size")
    public String textSize;
    @Expose
    @SerializedName("text_color")
    public String textColor;
    @Expose
    @SerializedName("background_color")
    public String backgroundColor;
    @Expose
    @SerializedName("label")
    public String label;

    protected TextContent(Parcel in) {
        // Four strings are read in the order size, color, background, label, the same as
        // writeToParcel; a reorder would still parse but put colors in the wrong fields.
        textSize = (String) in.readValue(String.class.getClassLoader());
        textColor = (String) in.readValue(String.class.getClassLoader());
        backgroundColor = (String) in.readValue(String.class.getClassLoader());
        label = (String) in.readValue(String.class.getClassLoader());
    }

    public TextContent() {
    }

    public static final Creator<TextContent> CREATOR = new Creator<TextContent>() {
        @Override
        public TextContent createFromParcel(Parcel in) {
            return new TextContent(in);
        }

        @Override
        public TextContent[] newArray(int size) {
            return new TextContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(textSize);
        parcel.writeValue(textColor);
        parcel.writeValue(backgroundColor);
        parcel.writeValue(label);
    }
}
