package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The "Location" part of an OrdersEntity. No field of it is read.
 */
public class LocationEntity extends BaseDataModel {
}
