/*
 * Top-level wrapper of the voucher-detail JSON response, holding the nested result object.
 */
package com.galnevel.sections.torbevan.models.getvoucherbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVoucherDetail {

    @SerializedName("result")
    @Expose
    public Result result;

}
