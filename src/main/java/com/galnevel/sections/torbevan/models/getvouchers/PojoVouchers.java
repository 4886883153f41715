/*
 * Top-level wrapper of the voucher-list JSON response, holding the nested result object.
 */
package com.galnevel.sections.torbevan.models.getvouchers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVouchers {

    @SerializedName("result")
    @Expose
    public Result result;

}
