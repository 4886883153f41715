/*
 * Gson model for one order payload. The keys Order, ShippingAddress, Location and OrdersItem fill
 * the order header, the address, the location and the list of ordered items.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.List;

public class OrderData extends BaseDataModel {

    @SerializedName("Order")
    @Expose
    public OrderDetails orderDetails;

    @SerializedName("ShippingAddress")
    @Expose
    public ShippingAddress shippingAddress;

    @SerializedName("Location")
    @Expose
    public LocationAddress locationAddress;

    /**
     * Stays null rather than empty when the response has no OrdersItem key, so check it before
     * iterating.
     */
    @SerializedName("OrdersItem")
    @Expose
    public List<OrderItems> alOrderedItems = null;

}
