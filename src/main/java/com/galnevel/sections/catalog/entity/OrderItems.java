/*
 * Gson model of one ordered line. It holds ids linking it to the order, item, catalog and top
 * section, plus name, price, quantity, special instruction, discount, coupon and free-item fields.
 * It also carries the add-ons chosen for the line and the nested Item. Price, quantity and
 * discount values arrive as strings.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderItems {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("order_id")
    @Expose
    public String orderId;

    @SerializedName("item_id")
    @Expose
    public String itemId;

    @SerializedName("catalog_id")
    @Expose
    public String catalogId;

    @SerializedName("top_section_name")
    @Expose
    public String topSectionName;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("price")
    @Expose
    public String price;

    @SerializedName("quantity")
    @Expose
    public String quantity;

    @SerializedName("special_instruction")
    @Expose
    public String specialInstruction;

    @SerializedName("top_section_id")
    @Expose
    public String topSectionId;

    @SerializedName("discount")
    @Expose
    public String discount;

    @SerializedName("discounted_price")
    @Expose
    public String discountedPrice;

    @SerializedName("coupon_id")
    @Expose
    public String couponId;

    @SerializedName("free_item")
    @Expose
    public String freeItem;

    /**
     * Starts as an empty ArrayList. Gson replaces it when the OrdersItemsAddon key is present and
     * leaves it empty when the key is absent. An explicit JSON null still sets the field to null.
     */
    @SerializedName("OrdersItemsAddon")
    @Expose
    public List<OrdersItemsAddon> alOrdersItemsAddon = new ArrayList<OrdersItemsAddon>();

    /**
     * The full Item record nested in the response for this line. It is null when the key is
     * missing.
     */
    @SerializedName("Item")
    @Expose
    public Item item;

}
