/*
 * Data block read by Gson: user_exists is a boxed Integer, so absence gives null rather than 0. It
 * also holds action, txn_id and a fan_data object mapped to FanModel.
 */
package com.galnevel.user.helper.linksocialaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.FanModel;

public class DataLinkSocialAccount {
    @SerializedName("user_exists")
    @Expose
    public Integer user_exists;

    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("txn_id")
    @Expose
    public String txnID;

    @SerializedName("fan_data")
    @Expose
    public FanModel fanModel;
}
