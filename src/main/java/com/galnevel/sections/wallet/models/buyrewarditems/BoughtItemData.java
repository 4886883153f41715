/*
 * Holds the details of one purchased reward item as Gson maps it from JSON, including a nested
 * RewardItem, and can be passed through an Android Parcel. writeToParcel and the Parcel
 * constructor handle the fields in the same order. Each nullable Integer is preceded by a presence
 * byte so that null survives the round trip.
 */
package com.galnevel.sections.wallet.models.buyrewarditems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoughtItemData implements Parcelable{

    @SerializedName("redeem_id")
    @Expose
    public String redeem_id;
    @SerializedName("redemption_code")
    @Expose
    public String redemption_code;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("total_amount")
    @Expose
    public Integer total_amount;
    @SerializedName("reward")
    @Expose
    public RewardItem rewardItem;
    @SerializedName("purchase_date")
    @Expose
    public Integer purchase_date;
    @SerializedName("code")
    @Expose
    public String code;
    /**
     * The JSON key is bar_code, while the Java field is named qr_code.
     */
    @SerializedName("bar_code")
    @Expose
    public String qr_code;

    public BoughtItemData(Parcel in) {
        redeem_id = in.readString();
        redemption_code = in.readString();
        quantity = in.readString();
        // A 0x00 marker means no int follows and the field stays null. For example, a total_amount
        // of 250 is written as byte 0x01 then int 250, and is read back as 250.
        total_amount = in.readByte() == 0x00 ? null : in.readInt();
        // readValue needs a class loader to find RewardItem when rebuilding the Parcelable that
        // writeValue wrote.
        rewardItem = (RewardItem) in.readValue(RewardItem.class.getClassLoader());
        purchase_date = in.readByte() == 0x00 ? null : in.readInt();
        code = in.readString();
        qr_code = in.readString();
    }

    public BoughtItemData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redeem_id);
        dest.writeString(redemption_code);
        dest.writeString(quantity);
        if (total_amount == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(total_amount);
        }
        dest.writeValue(rewardItem);
        if (purchase_date == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(purchase_date);
        }
        dest.writeString(code);
        dest.writeString(qr_code);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BoughtItemData> CREATOR = new Parcelable.Creator<BoughtItemData>() {
        @Override
        public BoughtItemData createFromParcel(Parcel in) {
            return new BoughtItemData(in);
        }

        @Override
        public BoughtItemData[] newArray(int size) {
            return new BoughtItemData[size];
        }
    };


}
