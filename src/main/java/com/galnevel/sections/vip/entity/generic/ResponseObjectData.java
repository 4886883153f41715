/*
 * Gson wrapper for a response's top-level "result" object. It is parsed into ResultWithObjectData,
 * which is imported from the utilities api package rather than this one.
 */
package com.galnevel.sections.vip.entity.generic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.utilities.api.ResultWithObjectData;

public class ResponseObjectData {

    @SerializedName("result")
    @Expose
    private ResultWithObjectData result;

    public ResultWithObjectData getResult() {
        return result;
    }

    public void setResult(ResultWithObjectData result) {
        this.result = result;
    }
}
