/*
 * Holds one category block of the JSON: a BrisaVioCategory under the key "UrbarCategory" and its
 * list of Reward items under "Reward". Gson fills it through the no-arg constructor, and the
 * Parcelable methods carry it between Android components. writeToParcel and the Parcel constructor
 * must walk the fields in the same order: the category first, then the rewards.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.brisavio.entity.BrisaVioCategory;

import java.util.List;

public class CategoryData implements Parcelable {

    /**
     * Stays null when the JSON has no "Reward" key. A null list also comes back as null after
     * parcelling, because createTypedArrayList returns null for a list written as null.
     */
    @SerializedName("Reward")
    @Expose
    private List<Reward> reward = null;
    @SerializedName("UrbarCategory")
    @Expose
    private BrisaVioCategory urbarCategory;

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.urbarCategory, flags);
        dest.writeTypedList(this.reward);
    }

    protected CategoryData(Parcel in) {
        this.urbarCategory = in.readParcelable(BrisaVioCategory.class.getClassLoader());
        this.reward = in.createTypedArrayList(Reward.CREATOR);
    }

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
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
