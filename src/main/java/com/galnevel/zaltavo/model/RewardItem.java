/*
 * Holds one reward entry that ties a reward to a catalog item, location and app. Gson maps it from
 * JSON through the @SerializedName keys. It travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order and types, and CREATOR is
 * what Android calls to rebuild instances, including the elements of ZaltaVoGetRedeemsModel's
 * reward list.
 */
package com.galnevel.zaltavo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {
    @Expose
    @SerializedName("reward_id")
    private int rewardId;

    @Expose
    @SerializedName("apptab_id")
    private String apptabId;

    @Expose
    @SerializedName("location_id")
    private int locationId;

    @Expose
    @SerializedName("catalog_id")
    private String catalogId;

    @Expose
    @SerializedName("item_id")
    private String itemId;

    @Expose
    @SerializedName("mobapp_id")
    private String mobappId;

    /**
     * An empty constructor so Gson or callers can create an item and then fill it through the
     * setters.
     */
    public RewardItem() {
    }

    public String getApptabId() {
        return apptabId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getMobappId() {
        return mobappId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setApptabId(String apptabId) {
        this.apptabId = apptabId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardId);
        dest.writeString(this.apptabId);
        dest.writeInt(this.locationId);
        dest.writeString(this.catalogId);
        dest.writeString(this.itemId);
        dest.writeString(this.mobappId);
    }

    /**
     * Reads back in exactly writeToParcel's order; a null string written there comes back as null.
     */
    protected RewardItem(Parcel in) {
        this.rewardId = in.readInt();
        this.apptabId = in.readString();
        this.locationId = in.readInt();
        this.catalogId = in.readString();
        this.itemId = in.readString();
        this.mobappId = in.readString();
    }

    /**
     * Parcelable requires this field; the reward's parent list is rebuilt with
     * createTypedArrayList(RewardItem.CREATOR).
     */
    public static final Creator<RewardItem> CREATOR = new Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel source) {
            return new RewardItem(source);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };
}
