/*
 * Gson model for an error response, exposing its "result" message wrapper publicly.
 */
package com.galnevel.core.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectError {
    
    @Expose
    @SerializedName("result")
    public ResultWithErrorMessage result;
}
