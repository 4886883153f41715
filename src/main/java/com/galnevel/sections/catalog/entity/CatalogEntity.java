/*
 * Wraps one CatalogsItemEntity together with a separate tax_id string on a BaseDataModel subclass.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogEntity extends BaseDataModel {

    private CatalogsItemEntity CatalogsItem;
    /**
     * This is stored apart from the tax_id inside CatalogsItemEntity, and nothing here keeps the
     * two values in step.
     */
    private String tax_id;

    public CatalogsItemEntity getCatalogsItem() {
        return CatalogsItem;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setCatalogsItem(CatalogsItemEntity catalogsItem) {
        CatalogsItem = catalogsItem;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }
}
