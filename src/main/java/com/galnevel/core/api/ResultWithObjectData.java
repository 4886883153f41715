/*
 * Gson model for a result carrying a "message" and a "data" object kept as an unparsed JsonObject,
 * which callers map to their own types.
 */
package com.galnevel.core.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultWithObjectData {

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
