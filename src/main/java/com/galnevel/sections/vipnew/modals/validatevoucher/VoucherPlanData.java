/*
 * Holds the plan returned by voucher validation, reusing the PurchasablePlan model for the "plan"
 * key.
 */
package com.galnevel.sections.vipnew.modals.validatevoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;

public class VoucherPlanData {

    @Expose
    @SerializedName("plan")
    public PurchasablePlan purchasablePlan;

}
