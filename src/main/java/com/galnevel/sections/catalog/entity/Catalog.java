/*
 * Serializable catalog record filled by Gson, with string flags for delivery, pickup and dine-in,
 * parent and tax ids, and two int BMI settings. Most string fields start as an empty string, so a
 * key missing from the payload leaves "" rather than null when Gson builds the object through the
 * implicit no-arg constructor. Two transient fields hold a locally set discount that only the
 * first setDiscount call can write, until setFirst(true) allows the next one.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Catalog implements Serializable {
    /**
     * Description has no initializer, so unlike the other strings it is null when the key is
     * absent.
     */
    @Expose
    private String description;
    @Expose
    private String id = "";
    @Expose
    private String name = "";

    /**
     * The order-mode flags arrive as strings, not booleans, and are stored as given.
     */
    @Expose
    @SerializedName(value = "is_delivery")
    private String isDelivery = "";
    @Expose
    @SerializedName(value = "is_pickup")
    private String isPickup = "";
    @Expose
    @SerializedName(value = "is_dine_in")
    private String isDineIn = "";

    @Expose
    @SerializedName(value = "mobapp_id")
    private String mobappId = "";
    @Expose
    @SerializedName(value = "parent_id")
    private String parentId = "" ;
    @Expose
    @SerializedName(value = "tax_id")
    private String taxId = "";
    /**
     * bmiEnabled and bmiRange have no initializer, so they are 0 when their keys are absent.
     */
    @Expose
    @SerializedName(value = "bmi_enabled")
    private int bmiEnabled ;
    @Expose
    @SerializedName(value = "bmi_range")
    private int bmiRange;


    /**
     * transient keeps the field out of both Gson and Java serialization, so the discount never
     * comes from the payload.
     */
    private transient float discount = 0;

    /**
     * Java deserialization does not run field initializers for transient fields, so an object
     * restored that way has isFirst false and ignores setDiscount until setFirst(true) is called.
     */
    private transient boolean isFirst = true;

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public int getBmiRange() {
        return bmiRange;
    }

    public String getDescription() {
        return description;
    }

    public float getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public String getIsDineIn() {
        return isDineIn;
    }

    public String getIsPickup() {
        return isPickup;
    }

    public String getMobappId() {
        return mobappId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getTaxId() {
        return taxId;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public void setBmiRange(int bmiRange) {
        this.bmiRange = bmiRange;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only the first call after construction, or after setFirst(true), stores its value. Example:
     * setDiscount(10) and then setDiscount(25) leave discount at 10 and isFirst false.
     */
    public void setDiscount(float discount) {
        if (isFirst){
            this.discount = discount;
            isFirst = false;
        }
    }

    /**
     * Passing true lets the next setDiscount call overwrite the discount again.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setIsDineIn(String isDineIn) {
        this.isDineIn = isDineIn;
    }

    public void setIsPickup(String isPickup) {
        this.isPickup = isPickup;
    }

    public void setMobappId(String mobappId) {
        this.mobappId = mobappId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }
}
