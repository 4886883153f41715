/*
 * Holds total, used and left counts as Strings. Gson fills them from the matching keys, and the
 * class is passed between Android components as a Parcelable.
 */
package com.galnevel.sections.vipnew.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Claims implements Parcelable {
    @SerializedName("total")
    @Expose
    public String total;
    @SerializedName("used")
    @Expose
    public String used;
    @SerializedName("left")
    @Expose
    public String left;

    /**
     * Reads the three strings in exactly the order writeToParcel writes them. If one side is
     * reordered without the other, values are swapped without any error.
     */
    protected Claims(Parcel in) {
        total = in.readString();
        used = in.readString();
        left = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total);
        dest.writeString(used);
        dest.writeString(left);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Claims> CREATOR = new Creator<Claims>() {
        @Override
        public Claims createFromParcel(Parcel in) {
            return new Claims(in);
        }

        @Override
        public Claims[] newArray(int size) {
            return new Claims[size];
        }
    };
}
