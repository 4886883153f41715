/*
 * Gson model for one item subscription plan, with its JSON keys held as public fields. Day limits,
 * price, repeat count and maximum orderable quantity arrive as strings, so callers parse them
 * themselves, while created and modified are boxed Integers.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSubscriptionPlans {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("created")
    public Integer created;
    @Expose
    @SerializedName("modified")
    public Integer modified;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives here without conversion.
     */
    @Expose
    @SerializedName("deleted_date")
    public Object deleted_date;
    @Expose
    @SerializedName("deleted")
    public String deleted;
    @Expose
    @SerializedName("subscription_plan_id")
    public String subscription_plan_id;
    @Expose
    @SerializedName("max_days")
    public String max_days;
    @Expose
    @SerializedName("min_days")
    public String min_days;
    @Expose
    @SerializedName("item_id")
    public String item_id;
    @Expose
    @SerializedName("subscription_price")
    public String subscription_price;
    @Expose
    @SerializedName("repeat_count")
    public String repeat_count;
    @Expose
    @SerializedName("max_orderable_quantity")
    public String max_orderable_quantity;


}
