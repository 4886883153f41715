/*
 * Outer Gson wrapper holding the "result" object of a voucher validation response.
 */
package com.galnevel.sections.vipnew.modals.validatevoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoValidateVoucher
{
    @Expose
    @SerializedName("result")
    public Result result;
}
