/*
 * Carries one image URL string of a wallet section across Android parcels. writeToParcel writes
 * the field, and the Parcel constructor, reached through CREATOR, reads it back, so the two must
 * change together.
 */
package com.galnevel.sections.wallet.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a wallet section; only its large image URL is used.
 */
public class Icon implements Parcelable {

    String largeImg;

    public Icon() {}

    protected Icon(Parcel in) {
        this.largeImg = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.largeImg);
    }

    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
