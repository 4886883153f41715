package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The "Fan" part of a ShippingAddressEntity. No field of it is read.
 */
public class FanEntity extends BaseDataModel {
}
