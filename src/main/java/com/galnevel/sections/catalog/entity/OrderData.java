package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;
import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.List;

/**
 * Top-level order payload. alOrderedItems stays null until assigned, so check it before iterating.
 */
public class OrderData extends BaseDataModel {

    @c_2("Order")
    @a_2
    public OrderDetails orderDetails;

    @c_2("ShippingAddress")
    @a_2
    public ShippingAddress shippingAddress;

    @c_2("Location")
    @a_2
    public LocationAddress locationAddress;

    @c_2("OrdersItem")
    @a_2
    public List<OrderItems> alOrderedItems = null;

}
