/*
 * Wraps one Group object, read by Gson from the JSON key "Group", so it can pass between Android
 * components as a Parcelable through Parcel's generic value encoding.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Purchasable implements Parcelable {

    @Expose
    @SerializedName("Group")
    public Group group;

    /**
     * readValue uses Group's class loader to resolve the class name that writeValue recorded, so
     * this constructor must stay the mirror of writeToParcel.
     */
    protected Purchasable(Parcel in) {
        group = (Group) in.readValue(Group.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Purchasable> CREATOR = new Parcelable.Creator<Purchasable>() {
        @Override
        public Purchasable createFromParcel(Parcel in) {
            return new Purchasable(in);
        }

        @Override
        public Purchasable[] newArray(int size) {
            return new Purchasable[size];
        }
    };

}
