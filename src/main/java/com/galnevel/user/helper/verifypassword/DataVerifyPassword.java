/*
 * Payload of a verify-password reply: only the fan_data object, null when absent.
 */
package com.galnevel.user.helper.verifypassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataVerifyPassword {
    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
}
