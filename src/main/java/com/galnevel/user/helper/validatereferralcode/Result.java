/*
 * Body of the response: data payload, message and status. Integer keeps a missing status as null
 * instead of 0.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("data")
    @Expose
    public DataValidateReferralCode data;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Integer status;
}
