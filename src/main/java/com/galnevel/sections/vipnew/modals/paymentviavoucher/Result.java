/*
 * Carries a voucher payment outcome parsed by Gson: a status and message, an order id from
 * "order_id", and the purchased plan details under "data".
 */
package com.galnevel.sections.vipnew.modals.paymentviavoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result
{
    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("order_id")
    public String orderId;
    @Expose
    @SerializedName("data")
    public PurchasedPlanDetails purchasedPlanDetails;
}
