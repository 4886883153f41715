/*
 * Holds one notification filter entry: id, action, label, app id and sort order, all as strings,
 * stored and returned by the accessors with no checks.
 */
package com.galnevel.storelogin.modals;

import com.galnevel.datamodel.entities.BaseDataModel;

public class NotificationFiltersModel extends BaseDataModel {

    private String id;
    private String action;
    private String label;
    private String mobapp_id;
    /**
     * The sort order is held as text, so a plain string comparison puts "10" before "9".
     */
    private String sortOrder;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
