/*
 * Gson-mapped "result" body that holds the status and message strings and, under "data", a
 * ClaimedDetails object.
 */
package com.galnevel.sections.vipnew.modals.claimbenfits;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("data")
    @Expose
    public ClaimedDetails claimedDetails;


}
