package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Response envelope for an order: the payload, a status code and a message.
 */
public class ResultData {

    @c_2("data")
    @a_2
    private OrderData data;

    /**
     * Integer so that it can be null. Unbox it only after a null check.
     */
    @c_2("status_code")
    @a_2
    private Integer status_code;

    @c_2("message")
    @a_2
    private String message;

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
