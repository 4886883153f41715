/*
 * Gson wrapper that maps a response's top-level "result" object to ResultWithNoData. Any other
 * top-level keys are ignored.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseNoData {

    @SerializedName("result")
    @Expose
    private ResultWithNoData result;

    public ResultWithNoData getResult() {
        return result;
    }

    public void setResult(ResultWithNoData result) {
        this.result = result;
    }
}
