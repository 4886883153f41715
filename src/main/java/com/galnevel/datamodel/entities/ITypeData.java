package com.galnevel.datamodel.entities;

/**
 * An item that list adapters can show, telling its kind by getType().
 */
public interface ITypeData {

	int getType();
}
