package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "FutureOrder" object: one scheduled delivery of a subscription. order_date is in
 * yyyy-MM-dd HH:mm:ss form, quantity is text, and order_status is active, pushed, paused or
 * cancelled.
 */
public class OrderDetail implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("order_date")
    private String orderDate;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("order_status")
    private String orderStatus;

    public String getId() {
        return id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
