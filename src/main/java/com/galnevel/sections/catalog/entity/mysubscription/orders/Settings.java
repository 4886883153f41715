/*
 * Gson wrapper that nests one ItemSubscriptionPlans object under the "ItemSubscriptionPlans" key.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {
    @Expose
    @SerializedName("ItemSubscriptionPlans")
    public ItemSubscriptionPlans itemSubscriptionPlans;
}
