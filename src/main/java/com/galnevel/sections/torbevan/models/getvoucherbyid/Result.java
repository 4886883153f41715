/*
 * Holds the response status code, the message, and the single voucher record, which is read from
 * the JSON key data into voucherDetails.
 */
package com.galnevel.sections.torbevan.models.getvoucherbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public VoucherDetails voucherDetails;

}
