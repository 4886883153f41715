/*
 * Claim result details, mapped by Gson from the JSON key in each annotation and carried across
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, starting with transactionId even though it is declared last. The
 * nullable Integer dateTime and the primitive boolean each need a marker byte because they are not
 * written as strings.
 */
package com.galnevel.sections.vipnew.modals.claimbenfits;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClaimedDetails implements Parcelable {
    @SerializedName("bar_code")
    @Expose
    public String barCode;

    @SerializedName("message")
    @Expose
    public String message;

    /**
     * The boxed Integer lets an absent "date_time" stay null, and the parcel code keeps that null
     * through its presence byte.
     */
    @SerializedName("date_time")
    @Expose
    public Integer dateTime;

    @SerializedName("date_time_full")
    @Expose
    public String dateTimeFull;

    @SerializedName("location")
    @Expose
    public String location;

    /**
     * Because this is a primitive boolean, a missing "auto_accepted" key leaves it false.
     */
    @SerializedName("auto_accepted")
    @Expose
    public boolean isAutoAccepted;

    @SerializedName("store_message")
    @Expose
    public String storeMessage;

    @SerializedName("privilege_name")
    @Expose
    public String privilegeName;
    @SerializedName("customer_membership_availed")
    @Expose
    public String customerAvailedStatus;

    @SerializedName("status_changed_date")
    @Expose
    public String statusChangedDate;

    @SerializedName("transaction_id")
    @Expose
    public String transactionId;

    protected ClaimedDetails(Parcel in) {
        // transactionId is read first to match the write order, not the order of the field
        // declarations.
        transactionId = in.readString();
        barCode = in.readString();
        message = in.readString();
        // A zero presence byte means writeToParcel saw null, so no int follows and none must be
        // read.
        if (in.readByte() == 0) {
            dateTime = null;
        } else {
            dateTime = in.readInt();
        }
        dateTimeFull = in.readString();
        location = in.readString();
        isAutoAccepted = in.readByte() != 0;
        storeMessage = in.readString();
        privilegeName = in.readString();
        customerAvailedStatus = in.readString();
        statusChangedDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(barCode);
        dest.writeString(message);
        // For example, null writes only byte 0, while 42 writes byte 1 followed by int 42, and the
        // constructor restores 42.
        if (dateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(dateTime);
        }
        dest.writeString(dateTimeFull);
        dest.writeString(location);
        // The boolean travels as one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isAutoAccepted ? 1 : 0));
        dest.writeString(storeMessage);
        dest.writeString(privilegeName);
        dest.writeString(customerAvailedStatus);
        dest.writeString(statusChangedDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClaimedDetails> CREATOR = new Creator<ClaimedDetails>() {
        @Override
        public ClaimedDetails createFromParcel(Parcel in) {
            return new ClaimedDetails(in);
        }

        @Override
        public ClaimedDetails[] newArray(int size) {
            return new ClaimedDetails[size];
        }
    };
}
