package com.galnevel.sections.vipnew.modals.validatevoucher;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;

/**
 * Reuses PurchasablePlan, so a validated voucher's plan has the same shape as plans from
 * membership details.
 */
public class VoucherPlanData {

    @a_2
    @c_2("plan")
    public PurchasablePlan purchasablePlan;

}
