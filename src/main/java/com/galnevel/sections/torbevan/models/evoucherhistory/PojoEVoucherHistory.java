/*
 * Top-level Gson target for a voucher history response, wrapping its result object.
 */
package com.galnevel.sections.torbevan.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoEVoucherHistory {

    @SerializedName("result")
    @Expose
    public Result result;
}
