/*
 * Top-level wrapper; Gson fills result from the result key and leaves it null when the key is
 * absent.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoValidateReferralCode {
    @SerializedName("result")
    @Expose
    public Result result;
}
