/*
 * Groups one order with its location, its list of items and its shipping address details. Each
 * part has a plain getter and setter.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class OrdersEntity extends BaseDataModel {

    /**
     * These three fields use capitalised names. If a reflection-based mapper reads this class,
     * those exact names are the keys it matches.
     */
    private OrderEntity Order;
    private LocationEntity Location;
    private ArrayList<ItemEntity> Item;

    private ShippingAddressDetails shippingAddressDetails;

    public ArrayList<ItemEntity> getItem() {
        return Item;
    }

    public LocationEntity getLocation() {
        return Location;
    }

    public OrderEntity getOrder() {
        return Order;
    }

    public ShippingAddressDetails getShippingAddressDetails() {
        return shippingAddressDetails;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getItem.
     */
    public void setItem(ArrayList<ItemEntity> item) {
        Item = item;
    }

    public void setLocation(LocationEntity location) {
        Location = location;
    }

    public void setOrder(OrderEntity order) {
        Order = order;
    }

    public void setShippingAddressDetails(ShippingAddressDetails shippingAddressDetails) {
        this.shippingAddressDetails = shippingAddressDetails;
    }
}
