/*
 * Gson envelope for voucher validation that pairs a numeric status and message with a
 * VoucherPlanData payload from the "data" key.
 */
package com.galnevel.sections.vipnew.modals.validatevoucher;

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
    @SerializedName("data")
    public VoucherPlanData data;
}
