/*
 * Maps the JSON keys "existing" and "merged" to isExistingUser and canBeMerged. Both are boxed
 * Integers, null when absent.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyData {
    @SerializedName("existing")
    @Expose
    public Integer isExistingUser;
    @SerializedName("merged")
    @Expose
    public Integer canBeMerged;
}
