package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * One ordered line together with its addons and the full Item.
 */
public class OrderItems {

    @c_2("id")
    @a_2
    public String id;

    @c_2("order_id")
    @a_2
    public String orderId;

    @c_2("item_id")
    @a_2
    public String itemId;

    @c_2("catalog_id")
    @a_2
    public String catalogId;

    @c_2("top_section_name")
    @a_2
    public String topSectionName;

    @c_2("name")
    @a_2
    public String name;

    /**
     * price, quantity and discountedPrice are Strings and need parsing before a line total can be
     * computed.
     */
    @c_2("price")
    @a_2
    public String price;

    @c_2("quantity")
    @a_2
    public String quantity;

    @c_2("special_instruction")
    @a_2
    public String specialInstruction;

    @c_2("top_section_id")
    @a_2
    public String topSectionId;

    @c_2("discount")
    @a_2
    public String discount;

    @c_2("discounted_price")
    @a_2
    public String discountedPrice;

    @c_2("coupon_id")
    @a_2
    public String couponId;

    @c_2("free_item")
    @a_2
    public String freeItem;

    /**
     * Starts as an empty list rather than null, unlike the lists in OrderData and OrderDetails.
     */
    @c_2("OrdersItemsAddon")
    @a_2
    public List<OrdersItemsAddon> alOrdersItemsAddon = new ArrayList<OrdersItemsAddon>();

    @c_2("Item")
    @a_2
    public Item item;

}
