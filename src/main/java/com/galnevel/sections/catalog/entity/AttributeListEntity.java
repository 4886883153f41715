/*
 * Pairs one AttributeEntity with its AttributeOptionsEntity on a BaseDataModel subclass, reached
 * only through plain getters and setters.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class AttributeListEntity extends BaseDataModel {
    /**
     * Both fields stay null until their setters run, and the getters return the stored references
     * as they are.
     */
    private AttributeEntity Attribute;
    private AttributeOptionsEntity AttributeOptions;

    public AttributeEntity getAttribute() {
        return Attribute;
    }

    public AttributeOptionsEntity getAttributeOptions() {
        return AttributeOptions;
    }

    public void setAttribute(AttributeEntity attribute) {
        Attribute = attribute;
    }

    public void setAttributeOptions(AttributeOptionsEntity attributeOptions) {
        AttributeOptions = attributeOptions;
    }
}
