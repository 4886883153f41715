/*
 * Plain data holder on BaseDataModel for a catalog-to-item link. Besides the catalog and item ids,
 * it adds soft-delete fields and location-level category and tax ids next to the direct tax_id.
 * The fields use snake_case names that match accessors such as getCatalog_id, and none carry Gson
 * annotations.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogsItemEntity extends BaseDataModel {
    private String catalog_id;
    /**
     * deleted and deleted_date are kept as raw strings, and nothing here parses or checks them.
     */
    private String deleted;
    private String deleted_date;
    private String id;
    private String item_id;
    /**
     * The location ids sit beside tax_id, and this class has no rule about which tax id applies.
     */
    private String location_category_id;
    private String location_tax_id;
    /**
     * Unlike its neighbours this field is camelCase, so any name-based mapping looks for sortOrder
     * rather than sort_order.
     */
    private String sortOrder;
    private String tax_id;

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getLocation_category_id() {
        return location_category_id;
    }

    public String getLocation_tax_id() {
        return location_tax_id;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setLocation_category_id(String location_category_id) {
        this.location_category_id = location_category_id;
    }

    public void setLocation_tax_id(String location_tax_id) {
        this.location_tax_id = location_tax_id;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }
}
