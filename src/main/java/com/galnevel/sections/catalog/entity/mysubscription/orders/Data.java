/*
 * Gson model for the "Orders" array of a subscription-orders response; the list stays null when
 * that key is missing.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    @Expose
    @SerializedName("Orders")
    private List<SingleSubscriptionOrder> orders = null;

    public List<SingleSubscriptionOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<SingleSubscriptionOrder> orders) {
        this.orders = orders;
    }

}
