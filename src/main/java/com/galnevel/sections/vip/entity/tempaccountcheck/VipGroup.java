/*
 * Gson-mapped group record with description, icon, id, name and QR text. All of them are kept as
 * Strings from the keys in their annotations and exposed through plain accessors.
 */
package com.galnevel.sections.vip.entity.tempaccountcheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipGroup {
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("group_icon")
    @Expose
    private String groupIcon;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * This field is read as a String, so a JSON object under this key makes Gson fail to parse the
     * group. Data in this package reads "qr_string" as a JsonObject, but its vipGroup field uses
     * the user.helper VipGroup, not this class.
     */
    @SerializedName("qr_string")
    @Expose
    private String qr_string;

    public String getDescription() {
        return description;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQr_string() {
        return qr_string;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQr_string(String qr_string) {
        this.qr_string = qr_string;
    }
}
