/*
 * Gson model of a verify-OTP reply's "data". txn_id and update_password sit in private fields with
 * getters and setters; fan_data and signup_status are public. Gson fills private fields by
 * reflection, so both styles deserialize, and absent keys leave null.
 */
package com.galnevel.user.helper.verifyOTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataVerifyOTP {
    @SerializedName("txn_id")
    @Expose
    private String txnId;
    @SerializedName("update_password")
    @Expose
    private Integer updatePassword;
    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
    @SerializedName("signup_status")
    @Expose
    public Integer signup_status;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public Integer getUpdatePassword() {
        return updatePassword;
    }

    public void setUpdatePassword(Integer updatePassword) {
        this.updatePassword = updatePassword;
    }
}
