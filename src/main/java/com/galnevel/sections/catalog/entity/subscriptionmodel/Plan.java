/*
 * Gson model for one subscription plan, bound from the JSON keys plan_id, plan_name and setting.
 * The fields marked @Expose are included when Gson is set to honor that annotation.
 */
package com.galnevel.sections.catalog.entity.subscriptionmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Plan implements Parcelable {
    @Expose
    @SerializedName("plan_id")
    private String plan_id;

    @Expose
    @SerializedName("setting")
    private Setting setting;

    @Expose
    @SerializedName("plan_name")
    private String plan_name;

    /**
     * plan_id has a getter but no setter here.
     */
    public String getPlanId() {
        return plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
