/*
 * Result object of a voucher history response, holding a numeric status and the vouchers payload.
 */
package com.galnevel.sections.torbevan.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public Integer status;

    @SerializedName("data")
    @Expose
    public EvoucherHistoryData data;

}
