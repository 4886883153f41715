/*
 * A flat record of one ordered item, where every value is a private String behind a plain getter
 * and setter. The fields tie the item to its order, item, catalog, top section and coupon, and
 * hold its name, price, quantity, discount, tax, free-item and deletion data. Nothing is parsed or
 * computed, so numeric fields stay text and no relation between them is enforced.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * Shares most fields with OrderItems but has no add-on list or nested Item. It adds tax,
 * tax_amount, coupon_discount, deleted and deleted_date.
 */
public class OrdersItemEntity extends BaseDataModel {
    private String catalog_id;
    private String coupon_discount;
    private String coupon_id;
    private String deleted;
    private String deleted_date;
    /**
     * discount and discounted_price are both kept exactly as given. For example, price "10.00"
     * with discounted_price "8.00" is stored as is, and nothing here checks that the second
     * follows from the first and the discount.
     */
    private String discount;
    private String discounted_price;
    /**
     * Kept as a string rather than a boolean, so callers decide which text counts as true.
     */
    private String free_item;
    private String id;
    private String item_id;
    private String name;
    private String order_id;
    private String price;
    private String quantity;
    private String special_instruction;
    /**
     * tax and tax_amount sit side by side with no calculation between them or from price and
     * quantity.
     */
    private String tax;
    private String tax_amount;
    private String top_section_id;
    private String top_section_name;

    /**
     * Each getter returns the stored reference, and returns null for a field that was never set.
     */
    public String getCatalog_id() {
        return catalog_id;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDiscounted_price() {
        return discounted_price;
    }

    public String getFree_item() {
        return free_item;
    }

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSpecial_instruction() {
        return special_instruction;
    }

    public String getTax() {
        return tax;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public String getTop_section_id() {
        return top_section_id;
    }

    public String getTop_section_name() {
        return top_section_name;
    }

    /**
     * Setters take null or any text, do no checks and overwrite the previous value.
     */
    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscounted_price(String discounted_price) {
        this.discounted_price = discounted_price;
    }

    public void setFree_item(String free_item) {
        this.free_item = free_item;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSpecial_instruction(String special_instruction) {
        this.special_instruction = special_instruction;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public void setTop_section_id(String top_section_id) {
        this.top_section_id = top_section_id;
    }

    public void setTop_section_name(String top_section_name) {
        this.top_section_name = top_section_name;
    }
}
