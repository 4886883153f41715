/*
 * Wraps the "plan" object of an online payment response, reusing PurchasedPlanDetails from the
 * voucher package. It is made Parcelable by writing that single field with writeValue and reading
 * it back with readValue.
 */
package com.galnevel.sections.vipnew.modals.paymentonline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PurchasedPlanDetails;

public class PurchasedPlanData implements Parcelable {
    @Expose
    @SerializedName("plan")
    public PurchasedPlanDetails purchasedPlanDetails;


    protected PurchasedPlanData(Parcel in) {
        // The class loader of PurchasedPlanDetails lets readValue resolve the class name stored by
        // writeValue. A null plan round-trips as null.
        purchasedPlanDetails = (PurchasedPlanDetails) in.readValue(PurchasedPlanDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(purchasedPlanDetails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PurchasedPlanData> CREATOR = new Parcelable.Creator<PurchasedPlanData>() {
        @Override
        public PurchasedPlanData createFromParcel(Parcel in) {
            return new PurchasedPlanData(in);
        }

        @Override
        public PurchasedPlanData[] newArray(int size) {
            return new PurchasedPlanData[size];
        }
    };

}
