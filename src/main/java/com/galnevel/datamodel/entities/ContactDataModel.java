package com.galnevel.datamodel.entities;

/**
 * The contact tab's page, an HTML body.
 */
public class ContactDataModel {

	private String content;

	public String getContent() {
		return content;
	}
}
