/*
 * Gson model for a response whose "result" member holds a message and a raw JSON data object.
 */
package com.galnevel.core.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectData {

    @Expose
    @SerializedName("result")
    private ResultWithObjectData result;


    public ResultWithObjectData getResult() {
        return result;
    }
}
