/*
 * Wraps a single Data payload under the key data, with a getter and setter.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class Result {

    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
