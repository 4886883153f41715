/*
 * Carries a subscription's plan name, filled by Gson from "plan_name", across Android components
 * as a one-string Parcel. writeToParcel writes planName, and the Parcel constructor that CREATOR
 * calls reads it back.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "SubscriptionPlan" object of a subscription, of which only the plan name is shown.
 */
public class SubscriptionPlan implements Parcelable {
    @Expose
    @SerializedName("plan_name")
    private String planName;

    public SubscriptionPlan() {
    }

    public String getPlanName() {
        return planName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planName);
    }

    protected SubscriptionPlan(Parcel in) {
        this.planName = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild plans from a Parcel; newArray only sizes an
     * array of nulls.
     */
    public static final Parcelable.Creator<SubscriptionPlan> CREATOR = new Parcelable.Creator<SubscriptionPlan>() {
        @Override
        public SubscriptionPlan createFromParcel(Parcel source) {
            return new SubscriptionPlan(source);
        }

        @Override
        public SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    };
}
