/*
 * Root of a menus payload. Gson fills the menus list, and getRootMenus returns its first entry.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Data
{
    @Expose
    private List<RootMenu> menus = new ArrayList<>();

    public List<RootMenu>getMenus() {
        return this.menus;
    }

    /**
     * Throws IndexOutOfBoundsException when menus is empty, and NullPointerException if setMenus
     * stored null.
     */
    public RootMenu getRootMenus() {
        return this.menus.get(0);
    }

    public void setMenus(List<RootMenu> menus) {
        this.menus = menus;
    }

}
