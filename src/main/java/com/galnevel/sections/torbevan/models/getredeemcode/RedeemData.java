/*
 * Holds one voucher record as Gson maps it from JSON, and lets Android pass it between components
 * as a Parcelable. writeToParcel flattens the fields into a Parcel in one fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order, so the two
 * lists must stay aligned field for field. Almost every value is a String, which Parcel stores
 * with null preserved; the two Integer fields, created and modified, use a one-byte presence flag
 * so that null survives the round trip.
 */
package com.galnevel.sections.torbevan.models.getredeemcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemData implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("mobapp_id")
    @Expose
    public String mobapp_id;

    @SerializedName("corporate_partner_id")
    @Expose
    public String corporate_partner_id;

    @SerializedName("corporate_user_id")
    @Expose
    public String corporate_user_id;

    @SerializedName("fan_id")
    @Expose
    public String fan_id;

    @SerializedName("tag_id")
    @Expose
    public String tag_id;

    @SerializedName("used_location_id")
    @Expose
    public String used_location_id;

    @SerializedName("voucher_id")
    @Expose
    public String voucher_id;

    @SerializedName("voucher_type")
    @Expose
    public String voucher_type;

    @SerializedName("voucher_usage_type")
    @Expose
    public String voucher_usage_type;

    @SerializedName("voucher_code")
    @Expose
    public String voucher_code;

    @SerializedName("redeemed_location_name")
    @Expose
    public String redeemed_location_name;

    @SerializedName("voucher_status")
    @Expose
    public String voucher_status;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("is_redeemed")
    @Expose
    public String is_redeemed;

    @SerializedName("redeemed_location_id")
    @Expose
    public String redeemed_location_id;

    @SerializedName("redeemed_date")
    @Expose
    public String redeemed_date;

    @SerializedName("expired")
    @Expose
    public String expired;

    @SerializedName("expiry_date")
    @Expose
    public String expiry_date;

    @SerializedName("purchased_date")
    @Expose
    public String purchased_date;

    @SerializedName("payment_mode")
    @Expose
    public String payment_mode;

    @SerializedName("purchased_cost")
    @Expose
    public String purchased_cost;

    @SerializedName("voucher_value")
    @Expose
    public String voucher_value;

    @SerializedName("max_discount")
    @Expose
    public String max_discount;

    @SerializedName("order_id")
    @Expose
    public String order_id;

    @SerializedName("payment_state")
    @Expose
    public String payment_state;

    @SerializedName("before_payment_json")
    @Expose
    public String before_payment_json;

    @SerializedName("payment_transaction_id")
    @Expose
    public String payment_transaction_id;

    @SerializedName("gifted_user_id")
    @Expose
    public String gifted_user_id;

    @SerializedName("gifted_email")
    @Expose
    public String gifted_email;

    @SerializedName("gifted_phone")
    @Expose
    public String gifted_phone;

    @SerializedName("gifted_fan_id")
    @Expose
    public String gifted_fan_id;

    @SerializedName("gifted_date")
    @Expose
    public String gifted_date;

    @SerializedName("activation_platform")
    @Expose
    public String activation_platform;

    @SerializedName("purchased_platform")
    @Expose
    public String purchased_platform;

    @SerializedName("usage_platform")
    @Expose
    public String usage_platform;

    @SerializedName("start_date")
    @Expose
    public String start_date;

    @SerializedName("end_date")
    @Expose
    public String end_date;

    @SerializedName("used_date")
    @Expose
    public String used_date;

    @SerializedName("deleted")
    @Expose
    public String deleted;

    @SerializedName("deleted_date")
    @Expose
    public String deleted_date;

    /**
     * Integer wrapper rather than int, so an absent timestamp stays null; writeToParcel and the
     * constructor carry that null with a marker byte.
     */
    @SerializedName("created")
    @Expose
    public Integer created;

    @SerializedName("modified")
    @Expose
    public Integer modified;

    @SerializedName("ip_address")
    @Expose
    public String ip_address;

    @SerializedName("mac_address")
    @Expose
    public String mac_address;

    @SerializedName("platform")
    @Expose
    public String platform;

    /**
     * Reads in writeToParcel's order, which differs from declaration order: deleted_date is
     * declared right after deleted but is read last, after platform. Inserting or moving a line
     * here without the matching change there misaligns every later field.
     */
    protected RedeemData(Parcel in) {
        id = in.readString();
        mobapp_id = in.readString();
        corporate_partner_id = in.readString();
        corporate_user_id = in.readString();
        fan_id = in.readString();
        tag_id = in.readString();
        used_location_id = in.readString();
        voucher_id = in.readString();
        voucher_type = in.readString();
        voucher_usage_type = in.readString();
        voucher_code = in.readString();
        redeemed_location_name = in.readString();
        voucher_status = in.readString();
        status = in.readString();
        is_redeemed = in.readString();
        redeemed_location_id = in.readString();
        redeemed_date = in.readString();
        expired = in.readString();
        expiry_date = in.readString();
        purchased_date = in.readString();
        payment_mode = in.readString();
        purchased_cost = in.readString();
        voucher_value = in.readString();
        max_discount = in.readString();
        order_id = in.readString();
        payment_state = in.readString();
        before_payment_json = in.readString();
        payment_transaction_id = in.readString();
        gifted_user_id = in.readString();
        gifted_email = in.readString();
        gifted_phone = in.readString();
        gifted_fan_id = in.readString();
        gifted_date = in.readString();
        activation_platform = in.readString();
        purchased_platform = in.readString();
        usage_platform = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        used_date = in.readString();
        deleted = in.readString();
        // A marker byte of 0 means writeToParcel saw null and wrote no int, so no int is read; any
        // other value means an int follows. Example: created = 1700 is written as byte 1 then int
        // 1700 and read back as 1700, while null is written as byte 0 alone and read back as null.
        if (in.readByte() == 0) {
            created = null;
        } else {
            created = in.readInt();
        }
        // Uses the same null-marker scheme as created, and must come after it because both blocks
        // are positional.
        if (in.readByte() == 0) {
            modified = null;
        } else {
            modified = in.readInt();
        }
        ip_address = in.readString();
        mac_address = in.readString();
        platform = in.readString();
        // The last value in the parcel, matching the final writeString in writeToParcel.
        deleted_date = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, from a Parcel;
     * createFromParcel just defers to the constructor above.
     */
    public static final Creator<RedeemData> CREATOR = new Creator<RedeemData>() {
        @Override
        public RedeemData createFromParcel(Parcel in) {
            return new RedeemData(in);
        }

        @Override
        public RedeemData[] newArray(int size) {
            // Returns an array of the requested size whose slots start null.
            return new RedeemData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, null Strings included, in the order the Parcel constructor reads them;
     * flags is not used because no nested Parcelable needs it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mobapp_id);
        dest.writeString(corporate_partner_id);
        dest.writeString(corporate_user_id);
        dest.writeString(fan_id);
        dest.writeString(tag_id);
        dest.writeString(used_location_id);
        dest.writeString(voucher_id);
        dest.writeString(voucher_type);
        dest.writeString(voucher_usage_type);
        dest.writeString(voucher_code);
        dest.writeString(redeemed_location_name);
        dest.writeString(voucher_status);
        dest.writeString(status);
        dest.writeString(is_redeemed);
        dest.writeString(redeemed_location_id);
        dest.writeString(redeemed_date);
        dest.writeString(expired);
        dest.writeString(expiry_date);
        dest.writeString(purchased_date);
        dest.writeString(payment_mode);
        dest.writeString(purchased_cost);
        dest.writeString(voucher_value);
        dest.writeString(max_discount);
        dest.writeString(order_id);
        dest.writeString(payment_state);
        dest.writeString(before_payment_json);
        dest.writeString(payment_transaction_id);
        dest.writeString(gifted_user_id);
        dest.writeString(gifted_email);
        dest.writeString(gifted_phone);
        dest.writeString(gifted_fan_id);
        dest.writeString(gifted_date);
        dest.writeString(activation_platform);
        dest.writeString(purchased_platform);
        dest.writeString(usage_platform);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(used_date);
        dest.writeString(deleted);
        // Writes the presence byte first so the reader knows whether an int follows; writeInt
        // takes a primitive, and unboxing a null created would throw.
        if (created == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(created);
        }
        // Uses the same scheme for modified, written right after created to match the read order.
        if (modified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(modified);
        }
        // Written after the two Integer blocks and before deleted_date, mirroring the constructor
        // rather than the field declarations.
        dest.writeString(ip_address);
        dest.writeString(mac_address);
        dest.writeString(platform);
        dest.writeString(deleted_date);
    }
}
