package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The fan's past orders of this tab, parsed from the "orders" array. Empty, not null, until a
 * fetch succeeds.
 */
public class PastOrderEntity {
    @Expose
    @SerializedName("orders")
    private List<OrdersEntity> orders = new ArrayList<>();

    public List<OrdersEntity> getOrders() {
        return orders;
    }
}
