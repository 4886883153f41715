/*
 * Gson model of one add-on option chosen for an ordered item: the attribute, the option picked and
 * the option's price, all as strings. It implements Comparable so a list of add-ons can be sorted
 * by numeric attribute id. That sort places options of the same attribute next to each other.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrdersItemsAddon implements Comparable<OrdersItemsAddon> {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("orders_items_id")
    @Expose
    private String ordersItemsId;

    @SerializedName("attribute_id")
    @Expose
    private String attributeId;

    @SerializedName("attribute_name")
    @Expose
    private String attributeName;

    @SerializedName("attribute_option_id")
    @Expose
    private String attributeOptionId;

    @SerializedName("attribute_option_name")
    @Expose
    private String attributeOptionName;

    /**
     * The price arrives as text and must be parsed before any arithmetic.
     */
    @SerializedName("attribute_option_price")
    @Expose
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
     * Compares attribute ids as integers rather than strings, so "9" sorts before "10". Both ids
     * must parse with Integer.parseInt: a null, empty or non-numeric id, or one outside int range,
     * throws NumberFormatException and aborts the sort.
     */
    @Override
    public int compareTo(OrdersItemsAddon addon) {

        // For example, "12" against "3" parses to 12 and 3, the first test holds, and 1 is
        // returned. "5" against "5" falls through both tests and returns 0.
        if (Integer.parseInt(this.getAttributeId()) > Integer.parseInt(addon.getAttributeId())) {
            return 1;
        } else if (Integer.parseInt(this.getAttributeId()) < Integer.parseInt(addon.getAttributeId())) {
            return -1;
        } else {
            return 0;
        }
    }
}
