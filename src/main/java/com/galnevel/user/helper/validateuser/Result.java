/*
 * Holds the reply's status, message and "data" payload. Status is a boxed Integer, so it is null
 * when the key is missing.
 */
package com.galnevel.user.helper.validateuser;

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
    public DataValidateUser data;
}
