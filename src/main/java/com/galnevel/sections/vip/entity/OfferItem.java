/*
 * Holds one VIP offer as Gson reads it: an id, the offer name from "privilege_name", short and
 * full descriptions, an icon and an integer type. Each is exposed by a getter, with no setters.
 */
package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one VIP offer at a location. Type 0 is a privilege; any other type is a discount.
 */
public class OfferItem {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("privilege_name")
    @Expose
    private String offerName;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Defaults to 0 when the key is missing, which reads as a privilege.
     */
    @SerializedName("type")
    @Expose
    private int type;

    public String getId() {
        return id;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
