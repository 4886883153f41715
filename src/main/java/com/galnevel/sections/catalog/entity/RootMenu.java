/*
 * Gson-mapped root of a menu response holding a list of L1Menu entries, an id, a bmi_enabled
 * integer and a veg/non-veg filter string; the initial values stay in place when the JSON omits
 * those keys.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RootMenu {

    @Expose
    private List<L1Menu> menu = new ArrayList<L1Menu>();
    @Expose
    private String id = "";

    @Expose
    @SerializedName("bmi_enabled")
    private int bmiEnabled;

    /**
     * Has a getter but no setter, so unless Gson sets it, it keeps "1".
     */
    @Expose
    private String hide_veg_nonveg_filter = "1";

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public String getHide_veg_nonveg_filter() {
        return hide_veg_nonveg_filter;
    }

    public String getId() {
        return id;
    }

    public List<L1Menu> getMenu() {
        return menu;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMenu(List<L1Menu> menu) {
        this.menu = menu;
    }
}
