package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Item" object of a subscription order, of which only the name is shown.
 */
public class Item implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
