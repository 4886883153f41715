/*
 * Holds the filter settings for a menu refresh: a veg flag string, which item list type to show,
 * an L1Menu, search text and a tag set. Every field starts with a non-null default. All setters
 * except setTags return this, so calls can be chained.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.L1Menu;

import java.util.HashSet;
import java.util.Set;

public class MenuUpdateParams {

    private String isVeg = "-1";
    private CatalogFacade.ItemListType itemsTypeToBeDisplayedInMenu = CatalogFacade.ItemListType.DEFAULT;
    private L1Menu l1Menu = new L1Menu();
    private String searchTerms = "";
    /**
     * getTags hands out this same set, so adding to the returned set changes these params
     * directly. setTags replaces the set and, unlike the other setters, returns nothing and cannot
     * be chained.
     */
    private Set<String> tags = new HashSet<>();

    public String getIsVeg() {
        return isVeg;
    }

    public CatalogFacade.ItemListType getItemsTypeToBeDisplayedInMenu() {
        return itemsTypeToBeDisplayedInMenu;
    }

    public L1Menu getL1Menu() {
        return l1Menu;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public Set<String> getTags() {
        return tags;
    }

    public MenuUpdateParams setIsVeg(final String isVeg) {
        this.isVeg = isVeg;
        return this;
    }

    public MenuUpdateParams setItemsTypeToBeDisplayedInMenu(final CatalogFacade.ItemListType itemsTypeToBeDisplayedInMenu) {
        this.itemsTypeToBeDisplayedInMenu = itemsTypeToBeDisplayedInMenu;
        return this;
    }

    public MenuUpdateParams setL1Menu(final L1Menu l1Menu) {
        this.l1Menu = l1Menu;
        return this;
    }

    public MenuUpdateParams setSearchTerms(final String searchTerms) {
        this.searchTerms = searchTerms;
        return this;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
