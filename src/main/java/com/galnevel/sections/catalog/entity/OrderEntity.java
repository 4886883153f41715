/*
 * A flat record of one stored order: ids, created and modified stamps, deletion flag and date,
 * customer contact, platform and source, transaction state, and a money breakdown much like the
 * one OrderDetails carries. Every field is a private String behind a plain getter and setter.
 * Nothing here parses, checks or derives a value, so numbers, flags and dates keep whatever text
 * they were given, and callers convert them.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * Unlike OrderDetails, no field has a Gson annotation. If a reflection-based mapper reads this
 * class, each snake_case field name is itself the JSON key, so renaming a field changes which key
 * fills it.
 */
public class OrderEntity extends BaseDataModel {
    private String amount;
    private String apptab_id;
    private String created;
    private String customer_id;
    /**
     * deleted and deleted_date are independent strings. Nothing here ties one to the other, so a
     * record can hold a flag with no date or a date with no flag.
     */
    private String deleted;
    private String deleted_date;
    private String email;
    private String id;
    private String language;
    private String location_id;
    private String mobapp_id;
    private String modified;
    private String order_html_id;
    private String order_processed;
    /**
     * Held as text here, while OrderDetails maps order_time to an Integer. Moving the value
     * between the two models needs a parse in one direction and a toString in the other.
     */
    private String order_time;
    private String ordertype;
    private String platform;
    /**
     * Holds only the address id. OrdersEntity pairs this order with a separate
     * ShippingAddressDetails object.
     */
    private String shipping_address_id;
    private String source;
    private String special_instruction;
    /**
     * status and transaction_status are separate strings. Setting one never changes the other, and
     * no allowed values are enforced.
     */
    private String status;
    private String transaction_id;
    private String transaction_status;
    private String transaction_type;
    private String fan_id;
    private String delivery_tax;
    private String delivery_charge;
    /**
     * The tax, discount, total, coupon and package values are stored exactly as given. No total is
     * recomputed, so order_total agrees with amount and the other parts only as far as whoever set
     * them made it so.
     */
    private String order_tax;
    private String order_discount;
    private String order_total;
    private String coupon_discount;
    private String package_tax;
    private String package_fee;

    /**
     * Each getter returns the stored reference unchanged, and returns null for a field that was
     * never set.
     */
    public String getAmount() {
        return amount;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public String getCreated() {
        return created;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public String getDelivery_tax() {
        return delivery_tax;
    }

    public String getEmail() {
        return email;
    }

    public String getFan_id() {
        return fan_id;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getModified() {
        return modified;
    }

    public String getOrder_discount() {
        return order_discount;
    }

    public String getOrder_html_id() {
        return order_html_id;
    }

    public String getOrder_processed() {
        return order_processed;
    }

    public String getOrder_tax() {
        return order_tax;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getOrder_total() {
        return order_total;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getPackage_fee() {
        return package_fee;
    }

    public String getPackage_tax() {
        return package_tax;
    }

    public String getPlatform() {
        return platform;
    }

    public String getShipping_address_id() {
        return shipping_address_id;
    }

    public String getSource() {
        return source;
    }

    public String getSpecial_instruction() {
        return special_instruction;
    }

    public String getStatus() {
        return status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    /**
     * Each setter accepts null or any text without validation, and the last call wins.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public void setDelivery_tax(String delivery_tax) {
        this.delivery_tax = delivery_tax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setOrder_discount(String order_discount) {
        this.order_discount = order_discount;
    }

    public void setOrder_html_id(String order_html_id) {
        this.order_html_id = order_html_id;
    }

    public void setOrder_processed(String order_processed) {
        this.order_processed = order_processed;
    }

    public void setOrder_tax(String order_tax) {
        this.order_tax = order_tax;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setPackage_fee(String package_fee) {
        this.package_fee = package_fee;
    }

    public void setPackage_tax(String package_tax) {
        this.package_tax = package_tax;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShipping_address_id(String shipping_address_id) {
        this.shipping_address_id = shipping_address_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSpecial_instruction(String special_instruction) {
        this.special_instruction = special_instruction;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
