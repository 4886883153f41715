/*
 * Status, message and "data" of this package's reply, with data parsed into VerifyData. Absent
 * keys leave the fields null.
 */
package com.galnevel.user.helper.verifyphoneemailforsocail;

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
    public VerifyData data;
}
