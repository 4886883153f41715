/*
 * Describes an image for an action: its URL and its width and height, all kept as strings exactly
 * as the JSON supplies them, with no parsing here. Gson maps the JSON keys, and the Parcelable
 * methods copy the three values.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageContent implements Parcelable {

    @Expose
    @SerializedName("url")
    public String imageUrl;
    @Expose
    @SerializedName("image_width")
    public String imageWidth;
    @Expose
    @SerializedName("image_height")
    public String imageHeight;

    protected ImageContent(Parcel in) {
        // URL, width, height is the order shared with writeToParcel; since every field is a
        // String, a reordering would not fail but would mix the values up.
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        imageWidth = (String) in.readValue(String.class.getClassLoader());
        imageHeight = (String) in.readValue(String.class.getClassLoader());
    }

    public ImageContent() {
    }

    public static final Creator<ImageContent> CREATOR = new Creator<ImageContent>() {
        @Override
        public ImageContent createFromParcel(Parcel in) {
            return new ImageContent(in);
        }

        @Override
        public ImageContent[] newArray(int size) {
            return new ImageContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(imageUrl);
        parcel.writeValue(imageWidth);
        parcel.writeValue(imageHeight);
    }
}
