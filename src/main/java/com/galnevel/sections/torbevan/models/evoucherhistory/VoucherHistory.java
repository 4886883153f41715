/*
 * Gson target for one entry of the voucher history list, mapping each JSON key named in
 * SerializedName onto a public field. It has no logic; the Java type of each field decides how
 * Gson reads the value and what a missing key leaves behind.
 */
package com.galnevel.sections.torbevan.models.evoucherhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoucherHistory {

    @SerializedName("status_value")
    @Expose
    public String status_value;

    @SerializedName("voucher_code")
    @Expose
    public String voucher_code;

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("transaction_id")
    @Expose
    public String transaction_id;

    @SerializedName("image")
    @Expose
    public String image;

    @SerializedName("short_description")
    @Expose
    public String short_description;

    @SerializedName("description")
    @Expose
    public String description;

    /**
     * Primitive int, so a missing or null start_date leaves 0 rather than null; the same holds for
     * expiry_date, redeemed_date and used_date.
     */
    @SerializedName("start_date")
    @Expose
    public int start_date;

    @SerializedName("expiry_date")
    @Expose
    public int expiry_date;

    /**
     * Kept as text, unlike is_used below, so callers compare its string value rather than a
     * boolean.
     */
    @SerializedName("is_redeemed")
    @Expose
    public String is_redeemed;

    @SerializedName("is_sharable")
    @Expose
    public String is_sharable;

    /**
     * Boolean wrapper, so unlike the String flags above this is null, not false, when the key is
     * absent; the same goes for is_gifted, is_purchased, is_expired and is_prepaid.
     */
    @SerializedName("is_used")
    @Expose
    public Boolean is_used;

    /**
     * The field name differs from the JSON key; Gson matches on the SerializedName value,
     * currency_label.
     */
    @SerializedName("currency_label")
    @Expose
    public String currencyLabel;

    @SerializedName("is_gifted")
    @Expose
    public Boolean is_gifted;

    @SerializedName("is_purchased")
    @Expose
    public Boolean is_purchased;

    @SerializedName("is_expired")
    @Expose
    public Boolean is_expired;

    @SerializedName("discount_type")
    @Expose
    public String discount_type;

    @SerializedName("discount_max_amount")
    @Expose
    public String discount_max_amount;

    @SerializedName("voucher_value")
    @Expose
    public String voucher_value;

    @SerializedName("voucher_type")
    @Expose
    public String voucher_type;

    @SerializedName("redeemed_date")
    @Expose
    public int redeemed_date;

    @SerializedName("is_prepaid")
    @Expose
    public Boolean is_prepaid;

    @SerializedName("offer_items")
    @Expose
    public String offer_items;

    @SerializedName("redeemed_from")
    @Expose
    public String redeemed_from;

    @SerializedName("order_min_amount")
    @Expose
    public String order_min_amount;

    @SerializedName("redeemed_location")
    @Expose
    public String redeemed_location;

    @SerializedName("used_date")
    @Expose
    public int used_date;

    @SerializedName("used_location")
    @Expose
    public String used_location;

    @SerializedName("available_location_ids")
    @Expose
    public String available_location_ids;

    @SerializedName("quantity")
    @Expose
    public String quantity;
}
