/*
 * Body of the response holding the data payload, a message and a status, each null when its key is
 * absent.
 */
package com.galnevel.user.helper.linksocialaccount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("data")
    @Expose
    public DataLinkSocialAccount dataLinkSocialAccount;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("status")
    @Expose
    public Integer status;
}
