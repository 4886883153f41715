package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The shipping details of an OrdersEntity. No field of it is read.
 */
public class ShippingAddressDetails extends BaseDataModel {
}
