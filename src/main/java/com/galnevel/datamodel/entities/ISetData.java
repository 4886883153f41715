package com.galnevel.datamodel.entities;

/**
 * A screen that fills its views once the app data is there.
 */
public interface ISetData {

	void SetData();
}
