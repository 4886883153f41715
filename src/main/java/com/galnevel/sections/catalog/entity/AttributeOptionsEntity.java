package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The "AttributeOptions" part of an AttributeListEntity. No field of it is read.
 */
public class AttributeOptionsEntity extends BaseDataModel {
}
