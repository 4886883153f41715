package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Addon option chosen for an order line. Its natural ordering is by attributeId.
 */
public class OrdersItemsAddon implements Comparable<OrdersItemsAddon> {

    @c_2("id")
    @a_2
    private String id;

    @c_2("orders_items_id")
    @a_2
    private String ordersItemsId;

    @c_2("attribute_id")
    @a_2
    private String attributeId;

    @c_2("attribute_name")
    @a_2
    private String attributeName;

    @c_2("attribute_option_id")
    @a_2
    private String attributeOptionId;

    @c_2("attribute_option_name")
    @a_2
    private String attributeOptionName;

    @c_2("attribute_option_price")
    @a_2
    private String attributeOptionPrice;

    public String getAttributeId() {
        return attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeOptionId() {
        return attributeOptionId;
    }

    public String getAttributeOptionName() {
        return attributeOptionName;
    }

    public String getAttributeOptionPrice() {
        return attributeOptionPrice;
    }

    public String getId() {
        return id;
    }

    public String getOrdersItemsId() {
        return ordersItemsId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeOptionId(String attributeOptionId) {
        this.attributeOptionId = attributeOptionId;
    }

    public void setAttributeOptionName(String attributeOptionName) {
        this.attributeOptionName = attributeOptionName;
    }

    public void setAttributeOptionPrice(String attributeOptionPrice) {
        this.attributeOptionPrice = attributeOptionPrice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrdersItemsId(String ordersItemsId) {
        this.ordersItemsId = ordersItemsId;
    }

    /**
     * Compares attributeId as integers, so "9" sorts before "10", the reverse of String order.
     * Both ids must hold decimal ints: null, empty or out-of-range text throws
     * NumberFormatException. Equal ids return 0, so a stable sort such as Collections.sort keeps
     * addons of the same attribute in their existing order.
     */
    @Override
    public int compareTo(OrdersItemsAddon addon) {

        if (Integer.parseInt(this.getAttributeId()) > Integer.parseInt(addon.getAttributeId())) {
            return 1;
        } else if (Integer.parseInt(this.getAttributeId()) < Integer.parseInt(addon.getAttributeId())) {
            return -1;
        } else {
            return 0;
        }
    }
}
