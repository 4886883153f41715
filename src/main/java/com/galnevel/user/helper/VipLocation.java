package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the fan's "VipLocation" list: a location where the VIP membership counts, by the
 * location's id. Gson fills it from the JSON and FanModel parcels it with the rest of the fan.
 */
public class VipLocation implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    public VipLocation() {
    }

    protected VipLocation(Parcel in) {
        this.id = in.readInt();
    }

    public static final Creator<VipLocation> CREATOR = new Creator<VipLocation>() {
        @Override
        public VipLocation createFromParcel(Parcel source) {
            return new VipLocation(source);
        }

        @Override
        public VipLocation[] newArray(int size) {
            return new VipLocation[size];
        }
    };
}
