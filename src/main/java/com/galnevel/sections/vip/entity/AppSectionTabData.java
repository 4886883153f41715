/*
 * Gson-mapped record for one tab entry in an app section. Each exposed field is filled from the
 * JSON key in its annotation, and the nested "Tab" object is parsed into a TabDataModel. The class
 * extends BaseDataModel and adds only these fields, with plain getters and setters and no checks.
 */
package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.datamodel.entities.BaseDataModel;
import com.galnevel.datamodel.entities.TabDataModel;

public class AppSectionTabData extends BaseDataModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("section_detail")
    @Expose
    private String sectionDetail;
    /**
     * This JSON key is camel-case, unlike the snake-case keys around it. If either side renames
     * it, Gson finds no match and the field stays null without an error.
     */
    @SerializedName("tabCustomName")
    @Expose
    private String tabCustomName;
    @SerializedName("tab_id")
    @Expose
    private String tabId;
    /**
     * Under the capital "Tab" key the JSON holds a whole nested object, not a string. No code here
     * links it to the separate "tab_id" string.
     */
    @SerializedName("Tab")
    @Expose
    private TabDataModel tabdata;

    public String getId() {
        return id;
    }

    public String getSectionDetail() {
        return sectionDetail;
    }

    public String getTabCustomName() {
        return tabCustomName;
    }

    public String getTabId() {
        return tabId;
    }

    public TabDataModel getTabdata() {
        return tabdata;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSectionDetail(String sectionDetail) {
        this.sectionDetail = sectionDetail;
    }

    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTabdata(TabDataModel tabdata) {
        this.tabdata = tabdata;
    }
}
