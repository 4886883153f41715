/*
 * Wraps the reward list that Gson reads from the "reward_list" key and passes it between Android
 * components as a Parcelable, writing and reading the list through Reward.CREATOR.
 */
package com.galnevel.sections.brisavio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrisaVioReservedItemData implements Parcelable{

	@Expose
	@SerializedName("reward_list")
	private List<Reward> rewardList = null;


	/**
	 * Has no serialization annotations and is not written to the parcel, so in the shown code it
	 * is filled only through its setter, and an instance rebuilt by CREATOR has it null.
	 */
	private List<Reward> consumedRewardList = null;

	public List<Reward> getConsumedRewardList() {
		return consumedRewardList;
	}

	public void setConsumedRewardList(List<Reward> consumedRewardList) {
		this.consumedRewardList = consumedRewardList;
	}

	public List<Reward> getRewardList() {
		return rewardList;
	}


	public void setRewardList(List<Reward> rewardList) {
		this.rewardList = rewardList;
	}

	public BrisaVioReservedItemData() {
	}

	/**
	 * A null rewardList written by writeTypedList comes back null here, not empty.
	 */
	protected BrisaVioReservedItemData(Parcel in) {
		rewardList = in.createTypedArrayList(Reward.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(rewardList);
	}

	public static final Creator<BrisaVioReservedItemData> CREATOR = new Creator<BrisaVioReservedItemData>() {
		@Override
		public BrisaVioReservedItemData createFromParcel(Parcel source) {
			return new BrisaVioReservedItemData(source);
		}

		@Override
		public BrisaVioReservedItemData[] newArray(int size) {
			return new BrisaVioReservedItemData[size];
		}
	};
}
