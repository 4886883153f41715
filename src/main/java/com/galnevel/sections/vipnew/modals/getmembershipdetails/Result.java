/*
 * Top-level envelope that Gson fills from a membership details response: a numeric status, a
 * message and the MembershipData payload under "data".
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result
{
    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public MembershipData data;
}
