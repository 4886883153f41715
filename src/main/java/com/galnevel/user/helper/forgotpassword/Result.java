/*
 * Body of the response: data payload, message and status. Status is boxed as Integer, so a missing
 * status stays null rather than 0.
 */
package com.galnevel.user.helper.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("data")
    @Expose
    public DataForgotPassword dataForgotPassword;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Integer status;
}
