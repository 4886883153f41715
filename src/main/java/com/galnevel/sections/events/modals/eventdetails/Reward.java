/*
 * Describes a reward record that Gson maps from JSON keys and that Android can pass between
 * components as a Parcelable. Most fields are strings, even counts and quantities, so they are
 * carried as text; only start_date and end_date are boxed integers. The constructor must read
 * fields in exactly the order writeToParcel writes them, since the parcel holds values by position
 * only.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptab_id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("short_description")
    @Expose
    public String short_description;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image")
    @Expose
    public String image;
    /**
     * Kept as a string, so any arithmetic on points first needs it parsed into a number.
     */
    @SerializedName("redemption_points")
    @Expose
    public String redemption_points;
    @SerializedName("redemption_via")
    @Expose
    public String redemption_via;
    @SerializedName("reward_type")
    @Expose
    public String reward_type;
    @SerializedName("prefix")
    @Expose
    public String prefix;
    @SerializedName("quantity")
    @Expose
    public String quantity;
    @SerializedName("unit")
    @Expose
    public String unit;
    @SerializedName("urbar_item_type")
    @Expose
    public String urbar_item_type;
    @SerializedName("background_image")
    @Expose
    public String background_image;
    @SerializedName("sortOrder")
    @Expose
    public String sortOrder;
    @SerializedName("available_location_id")
    @Expose
    public String available_location_id;
    /**
     * Boxed so that a missing JSON value stays null. It is parcelled behind a presence flag.
     */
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

    /**
     * Reads back the sixteen strings first, then each date's flag byte and, only when that flag is
     * nonzero, its int, and finally min_qty and max_qty.
     */
    protected Reward(Parcel in) {
        id = in.readString();
        apptab_id = in.readString();
        title = in.readString();
        short_description = in.readString();
        description = in.readString();
        image = in.readString();
        redemption_points = in.readString();
        redemption_via = in.readString();
        reward_type = in.readString();
        prefix = in.readString();
        quantity = in.readString();
        unit = in.readString();
        urbar_item_type = in.readString();
        background_image = in.readString();
        sortOrder = in.readString();
        available_location_id = in.readString();
        // For a null start_date the writer emitted only a 0 byte, so no int is read and the next
        // byte is end_date's flag. For a start_date of 5 it emitted 1 and then 5.
        if (in.readByte() == 0) {
            start_date = null;
        } else {
            start_date = in.readInt();
        }
        if (in.readByte() == 0) {
            end_date = null;
        } else {
            end_date = in.readInt();
        }
        min_qty = in.readString();
        max_qty = in.readString();
    }

    /**
     * Android uses this to recreate Reward objects and arrays when unparcelling.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptab_id);
        dest.writeString(title);
        dest.writeString(short_description);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(redemption_points);
        dest.writeString(redemption_via);
        dest.writeString(reward_type);
        dest.writeString(prefix);
        dest.writeString(quantity);
        dest.writeString(unit);
        dest.writeString(urbar_item_type);
        dest.writeString(background_image);
        dest.writeString(sortOrder);
        dest.writeString(available_location_id);
        // A flag of 1 precedes the int only when a value is present. Calling writeInt on a null
        // Integer would throw NullPointerException during unboxing.
        if (start_date == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(start_date);
        }
        if (end_date == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(end_date);
        }
        dest.writeString(min_qty);
        dest.writeString(max_qty);
    }
}
