/*
 * Wraps the reward_list array of Reward items read by Gson, plus a second list,
 * consumedRewardList, that carries no Gson annotations. Only rewardList is parcelled, so a copy
 * rebuilt from a Parcel has consumedRewardList null.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrbarReservedItemData implements Parcelable {

    @SerializedName("reward_list")
    @Expose
    private List<Reward> rewardList = null;

    private List<Reward> consumedRewardList = null;

    public List<Reward> getConsumedRewardList() {
        return consumedRewardList;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public void setConsumedRewardList(List<Reward> consumedRewardList) {
        this.consumedRewardList = consumedRewardList;
    }

    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }

    public UrbarReservedItemData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes rewardList alone; the Parcel constructor reads back exactly this one list.
        dest.writeTypedList(this.rewardList);
    }

    protected UrbarReservedItemData(Parcel in) {
        this.rewardList = in.createTypedArrayList(Reward.CREATOR);
    }

    public static final Creator<UrbarReservedItemData> CREATOR = new Creator<UrbarReservedItemData>() {
        @Override
        public UrbarReservedItemData createFromParcel(Parcel source) {
            return new UrbarReservedItemData(source);
        }

        @Override
        public UrbarReservedItemData[] newArray(int size) {
            return new UrbarReservedItemData[size];
        }
    };
}
