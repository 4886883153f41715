/*
 * Data block with two strings that Gson reads from the action and txn_id keys; either is null if
 * missing.
 */
package com.galnevel.user.helper.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataForgotPassword {
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("txn_id")
    @Expose
    public String txnID;
}
