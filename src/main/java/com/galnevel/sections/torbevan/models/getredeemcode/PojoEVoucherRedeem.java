/*
 * Top-level Gson target for a redeem-code response, wrapping its result object.
 */
package com.galnevel.sections.torbevan.models.getredeemcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoEVoucherRedeem {

    @SerializedName("result")
    @Expose
    public Result result;
}
