/*
 * Groups one BrisaVioCategory with its list of Reward items, which Gson reads from the capitalised
 * keys "UrbarCategory" and "Reward". Both are parcelled in one order: first the category through
 * writeParcelable, which also stores its class name, then the rewards as a typed list without
 * class names.
 */
package com.galnevel.sections.brisavio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryData implements Parcelable {

	@Expose
	@SerializedName("UrbarCategory")
	private BrisaVioCategory urbarCategory;

	@Expose
	@SerializedName("Reward")
	private List<Reward> reward = null;

	public List<Reward> getReward() {
		return reward;
	}

	public BrisaVioCategory getUrbarCategory() {
		return urbarCategory;
	}

	public void setReward(List<Reward> reward) {
		this.reward = reward;
	}

	public void setUrbarCategory(BrisaVioCategory urbarCategory) {
		this.urbarCategory = urbarCategory;
	}

	public CategoryData() {
	}

	/**
	 * Must read in the order writeToParcel writes. The category's class loader resolves the class
	 * name stored by writeParcelable, and a null reward list comes back null.
	 */
	protected CategoryData(Parcel in) {
		urbarCategory = in.readParcelable(BrisaVioCategory.class
				.getClassLoader());
		reward = in.createTypedArrayList(Reward.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(urbarCategory, flags);
		dest.writeTypedList(reward);
	}

	public static final Parcelable.Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
		@Override
		public CategoryData createFromParcel(Parcel source) {
			return new CategoryData(source);
		}

		@Override
		public CategoryData[] newArray(int size) {
			return new CategoryData[size];
		}
	};

}
