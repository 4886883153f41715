/*
 * Gson-mapped record that links an item to a catalog, with its own id, a sort order and a tax id.
 * @SerializedName binds the snake_case keys catalog_id, item_id and tax_id.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogsItem
{
    @Expose
    @SerializedName(value = "catalog_id")
    private String catalogId;

    @Expose
    private String id;

    @Expose
   @SerializedName(value = "item_id")
    private String itemId;

    @Expose
    private String sortOrder;

    /**
     * All fields lack defaults, so any missing key leaves null.
     */
    @Expose
    @SerializedName(value = "tax_id")
    private String taxId;

    public String getCatalogId() {
        return catalogId;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }
}
