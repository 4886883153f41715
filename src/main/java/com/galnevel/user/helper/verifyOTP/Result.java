/*
 * Status, message and payload of a verify-OTP reply. @SerializedName binds the JSON key "data" to
 * dataVerifyOTP, so the field's own name is never matched.
 */
package com.galnevel.user.helper.verifyOTP;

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
    public DataVerifyOTP dataVerifyOTP;
}
