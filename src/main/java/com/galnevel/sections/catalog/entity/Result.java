package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;

/**
 * Wrapper around a single Data object, which is null until set.
 */
public class Result {

    @a_2
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
