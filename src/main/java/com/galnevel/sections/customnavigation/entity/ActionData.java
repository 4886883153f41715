/*
 * Wraps the JSON "Actions" array in a Parcelable so the whole action list can travel in a Bundle
 * or Intent.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActionData implements Parcelable {

    @Expose
    @SerializedName("Actions")
    public List<Action> actions = new ArrayList<>();


    protected ActionData(Parcel in) {
        // readList appends into the list created by the field initializer, using Action's class
        // loader to find its CREATOR.
        in.readList(actions, Action.class.getClassLoader());
    }

    public ActionData() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList records each element's type, which readList uses to rebuild the elements.
        parcel.writeList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
        @Override
        public ActionData createFromParcel(Parcel in) {
            return new ActionData(in);
        }

        @Override
        public ActionData[] newArray(int size) {
            return new ActionData[size];
        }
    };
}
