/*
 * Keeps the created subscription's plan name as Gson fills it, and passes it between Android
 * components as a Parcel holding just that string.
 */
package com.galnevel.sections.catalog.entity.subscriptiondonemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "SubscriptionPlan" object of a created subscription, of which only the plan name is shown.
 */
public class SubscriptionPlan implements Parcelable {

    @Expose
    @SerializedName("plan_name")
    public String plan_name;

    /**
     * Reads plan_name back in the same single-string layout that writeToParcel writes, so adding a
     * field means changing both together.
     */
    protected SubscriptionPlan(Parcel in) {
        plan_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plan_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild plans from a Parcel.
     */
    public static final Creator<SubscriptionPlan> CREATOR = new Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel in) {
            return new SubscriptionPlan(in);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
