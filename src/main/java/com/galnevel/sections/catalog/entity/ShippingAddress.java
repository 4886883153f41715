/*
 * Holds one address string that Gson reads from the JSON key address.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {
    @Expose
    @SerializedName("address")
    public String address;
}
