/*
 * Describes one reward item with its title, image, redemption points, quantity limits and start
 * and end dates, as Gson reads it from JSON and as Android passes it in a Parcel. writeToParcel
 * and the Parcel constructor walk the fields in the same order. Each string is written directly.
 * start_date and end_date are each preceded by a presence byte, so a null Integer stays distinct
 * from zero.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardItem implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptab_id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image")
    @Expose
    public String image;
    /**
     * Points and quantity limits are kept as strings, so any numeric use requires parsing them
     * first.
     */
    @SerializedName("redemption_points")
    @Expose
    public String redemption_points;
    @SerializedName("redemption_via")
    @Expose
    public String redemption_via;
    @SerializedName("available_location_id")
    @Expose
    public String available_location_id;
    @SerializedName("start_date")
    @Expose
    public Integer start_date;
    @SerializedName("end_date")
    @Expose
    public Integer end_date;
    @SerializedName("min_qty")
    @Expose
    public String min_qty;
    @SerializedName("max_qty")
    @Expose
    public String max_qty;
    @SerializedName("reward_type")
    @Expose
    public String reward_type;
    @SerializedName("prefix")
    @Expose
    public String prefix;

    public RewardItem(Parcel in) {
        id = in.readString();
        apptab_id = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        redemption_points = in.readString();
        redemption_via = in.readString();
        available_location_id = in.readString();
        // start_date is read before end_date, matching the write order. A marker of 0x00 leaves
        // the field null, so a missing end_date is not mistaken for 0.
        start_date = in.readByte() == 0x00 ? null : in.readInt();
        end_date = in.readByte() == 0x00 ? null : in.readInt();
        min_qty = in.readString();
        max_qty = in.readString();
        reward_type = in.readString();
        prefix = in.readString();
    }

    /**
     * Gson uses this no-argument constructor to create instances from JSON before filling the
     * annotated fields.
     */
    public RewardItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptab_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(redemption_points);
        dest.writeString(redemption_via);
        dest.writeString(available_location_id);
        if (start_date == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(start_date);
        }
        if (end_date == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(end_date);
        }
        dest.writeString(min_qty);
        dest.writeString(max_qty);
        dest.writeString(reward_type);
        dest.writeString(prefix);
    }

    /**
     * Parcel reads this field through reflection rather than by a direct reference, hence the
     * unused-warning suppression.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RewardItem> CREATOR = new Parcelable.Creator<RewardItem>() {
        @Override
        public RewardItem createFromParcel(Parcel in) {
            return new RewardItem(in);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };

}
