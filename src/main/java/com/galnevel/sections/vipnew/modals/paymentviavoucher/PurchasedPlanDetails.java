/*
 * Holds the details of a purchased plan as ten string fields that Gson fills from snake_case JSON
 * keys. The online payment response and the voucher payment response both use it. As a Parcelable
 * it writes the strings in declaration order. The Parcel constructor reads them back by position,
 * so adding or reordering a field on one side only would shift every later value into the wrong
 * field.
 */
package com.galnevel.sections.vipnew.modals.paymentviavoucher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchasedPlanDetails implements Parcelable {

    @Expose
    @SerializedName("voucher_code")
    public String voucherCode;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("color_background")
    public String colorBackground;
    @Expose
    @SerializedName("color_text")
    public String colorText;
    @Expose
    @SerializedName("txn_id")
    public String txnId;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("created_date")
    public String createdDate;
    @Expose
    @SerializedName("valid_till")
    public String validTill;
    @Expose
    @SerializedName("payment_method")
    public String paymentMethod;


    /**
     * Every field is a String, so each readString pairs with exactly one writeString. A null
     * string written is read back as null.
     */
    protected PurchasedPlanDetails(Parcel in) {
        voucherCode = in.readString();
        name = in.readString();
        description = in.readString();
        colorBackground = in.readString();
        colorText = in.readString();
        txnId = in.readString();
        amount = in.readString();
        createdDate = in.readString();
        validTill = in.readString();
        paymentMethod = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout. For example, amount is the seventh string
        // written and must be the seventh read.
        dest.writeString(voucherCode);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(colorBackground);
        dest.writeString(colorText);
        dest.writeString(txnId);
        dest.writeString(amount);
        dest.writeString(createdDate);
        dest.writeString(validTill);
        dest.writeString(paymentMethod);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PurchasedPlanDetails> CREATOR = new Parcelable.Creator<PurchasedPlanDetails>() {
        @Override
        public PurchasedPlanDetails createFromParcel(Parcel in) {
            return new PurchasedPlanDetails(in);
        }

        @Override
        public PurchasedPlanDetails[] newArray(int size) {
            return new PurchasedPlanDetails[size];
        }
    };

}
