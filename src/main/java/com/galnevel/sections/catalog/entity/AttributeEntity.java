package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The "Attribute" part of an AttributeListEntity. No field of it is read.
 */
public class AttributeEntity extends BaseDataModel {
}
