package com.galnevel.sections.catalog.entity;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

import java.util.List;

/**
 * Order header. Money, tax and fee values are kept as Strings, so they must be parsed before any
 * arithmetic.
 */
public class OrderDetails {

    @c_2("id")
    @a_2
    public String id;

    @c_2("amount")
    @a_2
    public String amount;

    @c_2("payment_mode")
    @a_2
    public String payment_mode;

    @c_2("ordertype")
    @a_2
    public String ordertype;

    @c_2("start_time")
    @a_2
    public String startTime;

    @c_2("end_time")
    @a_2
    public String endTime;

    @c_2("order_tax")
    @a_2
    public String order_tax;

    @c_2("order_discount")
    @a_2
    public String order_discount;

    @c_2("order_total")
    @a_2
    public String order_total;

    @c_2("delivery_charge")
    @a_2
    public String delivery_charge;

    @c_2("gratuity")
    @a_2
    public String gratuity;

    @c_2("transaction_type")
    @a_2
    public String transaction_type;

    /**
     * Integer, unlike the String fields around it, so it can be null; unboxing a null throws
     * NullPointerException.
     */
    @c_2("order_time")
    @a_2
    public Integer orderTime;

    @c_2("table_name")
    @a_2
    public String tableName;

    @c_2("package_fee")
    @a_2
    public String package_fee;

    @c_2("package_tax")
    @a_2
    public String package_tax;

    @c_2("delivery_tax")
    @a_2
    public String delivery_tax;

    @c_2("conv_fee")
    @a_2
    public String conv_fee;

    @c_2("points")
    @a_2
    public String points;

    @c_2("coupon_discount")
    @a_2
    public String coupon_discount;

    @c_2("wallet_code")
    @a_2
    public String wallet_code;

    @c_2("redemption_value")
    @a_2
    public String redemption_value;

    @c_2("partial_payment")
    @a_2
    public String partial_payment;

    /**
     * Declared as Object, so its runtime type is whatever was assigned.
     */
    @c_2("partial_payment_coupon")
    @a_2
    public Object partial_payment_coupon;

    @c_2("partial_paid_amount")
    @a_2
    public String partial_paid_amount;

    @c_2("partial_amount")
    @a_2
    public String partial_amount;

    @c_2("partial_wallet_payment")
    @a_2
    public String partial_wallet_payment;

    @c_2("redemption_code")
    @a_2
    public String redemption_code;

    @c_2("order_on_date")
    @a_2
    public String orderDeliveryDate;

    @c_2("cod_charge")
    @a_2
    public String cod_charge;

    /**
     * These three lists start as null. Payment methods and final status reuse the Charges type.
     */
    @c_2("charges")
    @a_2
    public List<Charges> alCharges = null;

    @c_2("payment_methods")
    @a_2
    public List<Charges> alPaymentMethods = null;

    @c_2("final_status")
    @a_2
    public List<Charges> alFinalStatus = null;

}
