/*
 * Gson model of the "data" object in a validate-user reply. Each snake_case JSON key maps to a
 * public field. The Integer fields stay null when their key is absent, so read them null-safe.
 */
package com.galnevel.user.helper.validateuser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataValidateUser {
    @SerializedName("txn_id")
    @Expose
    public String txnID;
    @SerializedName("action")
    @Expose
    public String action;
    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
    @SerializedName("signup_status")
    @Expose
    public Integer signup_status;
    @SerializedName("user_exists")
    @Expose
    public Integer user_exists;
    @SerializedName("is_password_set")
    @Expose
    public Integer is_password_set;
}
