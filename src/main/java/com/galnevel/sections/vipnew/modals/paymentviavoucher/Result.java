package com.galnevel.sections.vipnew.modals.paymentviavoucher;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Voucher payment outcome. The plan details arrive under "data" and orderId under "order_id".
 */
public class Result
{
    @a_2
    @c_2("status")
    public Integer status;

    @a_2
    @c_2("message")
    public String message;
    @a_2
    @c_2("order_id")
    public String orderId;
    @a_2
    @c_2("data")
    public PurchasedPlanDetails purchasedPlanDetails;
}
