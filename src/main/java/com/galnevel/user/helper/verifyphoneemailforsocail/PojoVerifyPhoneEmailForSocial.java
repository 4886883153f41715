/*
 * Top-level Gson model: the reply's "result" object maps to this package's Result type.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoVerifyPhoneEmailForSocial {
    @SerializedName("result")
    @Expose
    public Result result;
}
