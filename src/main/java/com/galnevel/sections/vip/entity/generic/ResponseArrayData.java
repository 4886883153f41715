/*
 * Gson wrapper for a response whose top-level "result" object is parsed into ResultWithArrayData.
 * No other top-level key is mapped.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseArrayData {

    @SerializedName("result")
    @Expose
    private ResultWithArrayData result;

    public ResultWithArrayData getResult() {
        return result;
    }


    public void setResult(ResultWithArrayData result) {
        this.result = result;
    }
}
