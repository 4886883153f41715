/*
 * Holds a membership's points, type and description read from JSON and carries them across Android
 * parcels. writeToParcel and the Parcel constructor handle the same three values in the same
 * order.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipDetails implements Parcelable {

    @SerializedName("point")
    @Expose
    public Integer point;

    @SerializedName("membership")
    @Expose
    public String membershipType;

    @SerializedName("description")
    @Expose
    public String description;

    protected MembershipDetails(Parcel in) {
        // A 0 marker byte means point was null; otherwise the int follows, as writeToParcel writes
        // it.
        point = in.readByte() == 0 ? null : in.readInt();
        membershipType = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (point == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(point);
        }
        dest.writeString(membershipType);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator, including when FanModel's parcel code calls readValue, to rebuild
     * instances.
     */
    public static final Parcelable.Creator<MembershipDetails> CREATOR = new Parcelable.Creator<MembershipDetails>() {
        @Override
        public MembershipDetails createFromParcel(Parcel in) {
            return new MembershipDetails(in);
        }

        @Override
        public MembershipDetails[] newArray(int size) {
            return new MembershipDetails[size];
        }
    };

}
