package com.galnevel.sections.vipnew.modals.paymentonline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;
import com.galnevel.sections.vipnew.modals.paymentviavoucher.PurchasedPlanDetails;

/**
 * Holds the plan details found under the "plan" key. Its parcel carries only that one nested
 * value.
 */
public class PurchasedPlanData implements Parcelable {
    @a_2
    @c_2("plan")
    public PurchasedPlanDetails purchasedPlanDetails;


    protected PurchasedPlanData(Parcel in) {
        // PurchasedPlanDetails' class loader lets readValue rebuild the nested Parcelable from the
        // voucher package.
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
