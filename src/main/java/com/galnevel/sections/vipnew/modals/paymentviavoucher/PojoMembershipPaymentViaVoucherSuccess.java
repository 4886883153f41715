/*
 * Outer Gson wrapper whose only field is the "result" object of a voucher payment response.
 */
package com.galnevel.sections.vipnew.modals.paymentviavoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoMembershipPaymentViaVoucherSuccess {
    @Expose
    @SerializedName("result")
    public Result result;
}
