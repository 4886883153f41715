/*
 * Top-level response envelope read by Gson. It holds the order payload under data, a numeric
 * status_code and a message string.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultData {

    @SerializedName("data")
    @Expose
    private OrderData data;

    /**
     * A boxed Integer, so it stays null when status_code is missing. Unboxing that null into an
     * int throws NullPointerException.
     */
    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Returns null when the response has no data key, for example when only a status and message
     * come back.
     */
    public OrderData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public void setData(OrderData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus_code(Integer status_code) {
        this.status_code = status_code;
    }
}
