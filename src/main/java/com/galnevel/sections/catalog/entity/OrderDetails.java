/*
 * Gson model of an order header: amount, taxes, fees, discounts, coupon and wallet fields,
 * partial-payment details, timing, table name and three lists of Charges. Money values arrive as
 * strings, so callers must parse them before doing any arithmetic. orderTime is the one Integer,
 * and partial_payment_coupon is the one untyped Object.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetails {

    /**
     * Each SerializedName value is the JSON key, and the Java name may differ from it, as with
     * startTime or alCharges. Renaming a field leaves parsing unchanged, but editing the
     * annotation value changes which key fills it.
     */
    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("payment_mode")
    @Expose
    public String payment_mode;

    @SerializedName("ordertype")
    @Expose
    public String ordertype;

    @SerializedName("start_time")
    @Expose
    public String startTime;

    @SerializedName("end_time")
    @Expose
    public String endTime;

    @SerializedName("order_tax")
    @Expose
    public String order_tax;

    @SerializedName("order_discount")
    @Expose
    public String order_discount;

    @SerializedName("order_total")
    @Expose
    public String order_total;

    @SerializedName("delivery_charge")
    @Expose
    public String delivery_charge;

    @SerializedName("gratuity")
    @Expose
    public String gratuity;

    @SerializedName("transaction_type")
    @Expose
    public String transaction_type;

    /**
     * Gson reads this into an Integer. A quoted whole number also parses, but a fractional or
     * non-numeric value throws JsonSyntaxException and fails the whole parse rather than leaving
     * the field null.
     */
    @SerializedName("order_time")
    @Expose
    public Integer orderTime;

    @SerializedName("table_name")
    @Expose
    public String tableName;

    @SerializedName("package_fee")
    @Expose
    public String package_fee;

    @SerializedName("package_tax")
    @Expose
    public String package_tax;

    @SerializedName("delivery_tax")
    @Expose
    public String delivery_tax;

    @SerializedName("conv_fee")
    @Expose
    public String conv_fee;

    @SerializedName("points")
    @Expose
    public String points;

    @SerializedName("coupon_discount")
    @Expose
    public String coupon_discount;

    @SerializedName("wallet_code")
    @Expose
    public String wallet_code;

    @SerializedName("redemption_value")
    @Expose
    public String redemption_value;

    @SerializedName("partial_payment")
    @Expose
    public String partial_payment;

    /**
     * Declared as Object, so Gson keeps whatever JSON shape arrives: a String for text, a Double
     * for numbers, a Map for objects, a List for arrays, or null.
     */
    @SerializedName("partial_payment_coupon")
    @Expose
    public Object partial_payment_coupon;

    @SerializedName("partial_paid_amount")
    @Expose
    public String partial_paid_amount;

    @SerializedName("partial_amount")
    @Expose
    public String partial_amount;

    @SerializedName("partial_wallet_payment")
    @Expose
    public String partial_wallet_payment;

    @SerializedName("redemption_code")
    @Expose
    public String redemption_code;

    @SerializedName("order_on_date")
    @Expose
    public String orderDeliveryDate;

    @SerializedName("cod_charge")
    @Expose
    public String cod_charge;

    /**
     * All three lists reuse the Charges model. Each stays null when its key is missing from the
     * response.
     */
    @SerializedName("charges")
    @Expose
    public List<Charges> alCharges = null;

    @SerializedName("payment_methods")
    @Expose
    public List<Charges> alPaymentMethods = null;

    @SerializedName("final_status")
    @Expose
    public List<Charges> alFinalStatus = null;

}
