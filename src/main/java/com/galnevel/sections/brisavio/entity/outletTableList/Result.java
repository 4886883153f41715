/*
 * Holds the response's "result" object: a message, a success flag kept as text, the table data and
 * a numeric status code.
 */
package com.galnevel.sections.brisavio.entity.outletTableList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("success")
    public String success;
    @Expose
    @SerializedName("data")
    public OutletTableData outletTableData;
    @Expose
    @SerializedName("status_code")
    public Integer statusCode;
}
