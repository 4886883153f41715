/*
 * Holds the list response's status code and message, plus the data object that carries the voucher
 * list.
 */
package com.galnevel.sections.torbevan.models.getvouchers;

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
    public VouchersData data;

}
