/*
 * Models one entry in a voucher list, mapped from JSON through Gson annotations, and carries it
 * between Android components as a Parcel. writeToParcel and the Parcel constructor walk the fields
 * in the same fixed order. Strings and the three date longs are written directly, while each of
 * the four nullable Boolean flags takes one byte that encodes true, false or null. The two methods
 * must change together, since a parcel has no field names with which to realign values.
 */
package com.galnevel.sections.torbevan.models.getvouchers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Voucher implements Parcelable {

    @SerializedName("fan_voucher_id")
    @Expose
    public String fan_voucher_id;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("short_description")
    @Expose
    public String short_description;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("voucher_type")
    @Expose
    public String voucher_type;
    @SerializedName("discount_type")
    @Expose
    public String discount_type;
    @SerializedName("voucher_value")
    @Expose
    public String voucher_value;
    @SerializedName("discount_max_amount")
    @Expose
    public String discount_max_amount;
    /**
     * Held as a String in this model, whereas the detail model stores quantity as a long.
     */
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("expiry_date")
    @Expose
    public long expiry_date;
    @SerializedName("redeemed_date")
    @Expose
    public long redeemed_date;
    @SerializedName("purchased_date")
    @Expose
    public long purchased_date;
    @SerializedName("currency_label")
    @Expose
    public String currencyLabel;
    /**
     * A boxed Boolean, so a missing or null JSON value stays null; the parcel code preserves that
     * third state.
     */
    @SerializedName("is_redeemed")
    @Expose
    public Boolean is_redeemed;
    @SerializedName("voucher_code")
    @Expose
    public String voucher_code;
    @SerializedName("is_gifted")
    @Expose
    public Boolean is_gifted;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("is_purchased")
    @Expose
    public Boolean is_purchased;
    @SerializedName("is_prepaid")
    @Expose
    public Boolean is_prepaid;
    @SerializedName("voucher_id")
    @Expose
    public String voucher_id;
    @SerializedName("offer_items")
    @Expose
    public String offer_items;

    /**
     * Reads fields back in writeToParcel's order. Each Boolean flag is decoded from one byte,
     * where 2 means null, 0 means false and any other value means true.
     */
    protected Voucher(Parcel in) {
        fan_voucher_id = in.readString();
        image = in.readString();
        title = in.readString();
        short_description = in.readString();
        description = in.readString();
        voucher_type = in.readString();
        discount_type = in.readString();
        voucher_value = in.readString();
        discount_max_amount = in.readString();
        quantity = in.readString();
        expiry_date = in.readLong();
        redeemed_date = in.readLong();
        purchased_date = in.readLong();
        currencyLabel = in.readString();
        byte tmpIs_redeemed = in.readByte();
        // Example: a null is_redeemed was written as 2 and comes back as null, while a written 1
        // is neither 2 nor 0 and gives true.
        is_redeemed = tmpIs_redeemed == 2 ? null : tmpIs_redeemed != 0;
        voucher_code = in.readString();
        byte tmpIs_gifted = in.readByte();
        is_gifted = tmpIs_gifted == 2 ? null : tmpIs_gifted != 0;
        location_id = in.readString();
        byte tmpIs_purchased = in.readByte();
        is_purchased = tmpIs_purchased == 2 ? null : tmpIs_purchased != 0;
        byte tmpIs_prepaid = in.readByte();
        is_prepaid = tmpIs_prepaid == 2 ? null : tmpIs_prepaid != 0;
        voucher_id = in.readString();
        offer_items = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fan_voucher_id);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(short_description);
        dest.writeString(description);
        dest.writeString(voucher_type);
        dest.writeString(discount_type);
        dest.writeString(voucher_value);
        dest.writeString(discount_max_amount);
        dest.writeString(quantity);
        dest.writeLong(expiry_date);
        dest.writeLong(redeemed_date);
        dest.writeLong(purchased_date);
        dest.writeString(currencyLabel);
        // Uses 2 as the null marker because 0 and 1 are already taken by false and true; the
        // constructor checks for 2 first.
        if (is_redeemed == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_redeemed ? 1 : 0));
        }
        dest.writeString(voucher_code);
        if (is_gifted == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_gifted ? 1 : 0));
        }
        dest.writeString(location_id);
        if (is_purchased == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_purchased ? 1 : 0));
        }
        if (is_prepaid == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (is_prepaid ? 1 : 0));
        }
        dest.writeString(voucher_id);
        dest.writeString(offer_items);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR to rebuild Voucher objects, and arrays of
     * them, from a parcel.
     */
    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
