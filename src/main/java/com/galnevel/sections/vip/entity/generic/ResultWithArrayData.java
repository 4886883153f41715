package com.galnevel.sections.vip.entity.generic;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contents of the "result" key when its data is a list. Status 1 means success; the data is kept
 * as a raw JsonArray so each caller maps it to its own item type.
 */
public class ResultWithArrayData {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private JsonArray data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonArray getData() {
        return data;
    }
}
