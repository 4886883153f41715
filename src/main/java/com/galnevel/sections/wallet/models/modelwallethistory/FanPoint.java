/*
 * Maps one wallet history entry from JSON. It covers points, quantities, reward and redemption
 * codes, order and bill details, status and attempt fields, and an embedded purchase. Gson fills
 * the public fields by their serialized keys. The class has no logic of its own and is not
 * Parcelable, unlike the BoughtItemData it embeds.
 */
package com.galnevel.sections.wallet.models.modelwallethistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;

public class FanPoint {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("fan_id")
    @Expose
    public String fan_id;
    @SerializedName("point_id")
    @Expose
    public String point_id;
    /**
     * Counts such as points and quantities are typed as String. Gson's string adapter also accepts
     * JSON numbers and booleans for these keys and stores them as text, such as "10".
     */
    @SerializedName("points")
    @Expose
    public String points;
    @SerializedName("quantity_taken")
    @Expose
    public String quantity_taken;
    @SerializedName("quantity_remaining")
    @Expose
    public String quantity_remaining;
    /**
     * Nested purchase details are parsed with BoughtItemData's annotated keys; the field is null
     * when the key is absent or JSON null.
     */
    @SerializedName("purchased_detail")
    @Expose
    public BoughtItemData purchased_detail;
    /**
     * created and modified are Integer, so a JSON number outside the 32-bit int range, or one with
     * a fractional part, makes parsing of the whole response fail.
     */
    @SerializedName("created")
    @Expose
    public Integer created;
    @SerializedName("modified")
    @Expose
    public Integer modified;
    /**
     * Boolean rather than boolean, so an absent or null deleted key stays null instead of
     * defaulting to false.
     */
    @SerializedName("deleted")
    @Expose
    public Boolean deleted;
    /**
     * Typed as Object, so Gson stores whatever JSON arrives here: null, a String, a Double for any
     * number, or a map for an object.
     */
    @SerializedName("deleted_date")
    @Expose
    public Object deleted_date;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("mobapp_id")
    @Expose
    public String mobapp_id;
    @SerializedName("reward_id")
    @Expose
    public String reward_id;
    /**
     * Also typed as Object, so as with deleted_date, callers must check its runtime type before
     * use.
     */
    @SerializedName("reward_code")
    @Expose
    public Object reward_code;
    @SerializedName("reward_gift_code")
    @Expose
    public String reward_gift_code;
    @SerializedName("parent_reward_code")
    @Expose
    public String parent_reward_code;
    @SerializedName("order_id")
    @Expose
    public String order_id;
    @SerializedName("redemption_code")
    @Expose
    public String redemption_code;
    @SerializedName("redeemed")
    @Expose
    public String redeemed;
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("code_source")
    @Expose
    public String code_source;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("receiver_device_id")
    @Expose
    public String receiver_device_id;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("requested_amount")
    @Expose
    public String requested_amount;
    @SerializedName("is_used")
    @Expose
    public String is_used;
    @SerializedName("purchase_price")
    @Expose
    public String purchase_price;
    @SerializedName("outlet_user_id")
    @Expose
    public String outlet_user_id;
    @SerializedName("is_scanned")
    @Expose
    public String is_scanned;
    @SerializedName("expired_date_time")
    @Expose
    public String expired_date_time;
    @SerializedName("available_date_time")
    @Expose
    public String available_date_time;
    @SerializedName("wallet_history_desc")
    @Expose
    public String wallet_history_desc;
    @SerializedName("wallet_history_title")
    @Expose
    public String wallet_history_title;
    @SerializedName("available_location_id")
    @Expose
    public String available_location_id;
    @SerializedName("zomato_order_id")
    @Expose
    public String zomato_order_id;
    @SerializedName("zomato_transaction_id")
    @Expose
    public String zomato_transaction_id;
    @SerializedName("zomato_invoice_id")
    @Expose
    public String zomato_invoice_id;
    @SerializedName("zomato_order_response")
    @Expose
    public String zomato_order_response;
    @SerializedName("bill_amount")
    @Expose
    public String bill_amount;
    @SerializedName("pos_bill_number")
    @Expose
    public String pos_bill_number;
    @SerializedName("is_applied_by_rista")
    @Expose
    public String is_applied_by_rista;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("wallet_order_id")
    @Expose
    public String wallet_order_id;
    @SerializedName("is_points_or_money_from_merge")
    @Expose
    public String is_points_or_money_from_merge;
    @SerializedName("is_bulk_visit")
    @Expose
    public String is_bulk_visit;
    /**
     * request_data and the similar payload fields are held as raw strings. If the server sends a
     * JSON object or array for one of these keys, Gson's string adapter rejects it and parsing
     * fails.
     */
    @SerializedName("request_data")
    @Expose
    public String request_data;
    @SerializedName("posists_req_data")
    @Expose
    public String posists_req_data;
    @SerializedName("galnevel_order_retry_attempt")
    @Expose
    public String galnevel_order_retry_attempt;
    @SerializedName("attempt_count")
    @Expose
    public String attempt_count;
    @SerializedName("webhook_status")
    @Expose
    public String webhook_status;
    @SerializedName("galnevel_webhook_attempt")
    @Expose
    public String galnevel_webhook_attempt;
    @SerializedName("zomato_json_data")
    @Expose
    public String zomato_json_data;

}
