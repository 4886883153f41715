/*
 * Gson-mapped entry of a history list. Each field is filled from the JSON key in its
 * @SerializedName annotation and read back through plain getters and setters, with no parsing or
 * validation. Every value, including the creation time and status, stays a String exactly as it
 * arrives, so callers must turn dates or statuses into other types themselves.
 */
package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryItem {
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The field and its accessors keep the JSON key's snake-case spelling, so callers use
     * getLocation_name and setLocation_name.
     */
    @SerializedName("location_name")
    @Expose
    private String location_name;
    @SerializedName("privilege_name")
    @Expose
    private String privilegeName;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This field is filled from "transaction_id", so its Java name does not match the key; search
     * by the key when tracing where the value comes from.
     */
    @SerializedName("transaction_id")
    @Expose
    private String txnID;

    public String getCreated() {
        return created;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getStatus() {
        return status;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }
}
