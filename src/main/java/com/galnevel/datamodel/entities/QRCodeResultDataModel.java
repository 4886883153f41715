/*
 * Holds the five string fields of a QR code result, with a getter and setter for each and no
 * parsing, validation or parcelling.
 */
package com.galnevel.datamodel.entities;

public class QRCodeResultDataModel {
	/**
	 * The ids and type are kept as strings, so comparing them with numbers needs conversion by the
	 * caller; all fields start null.
	 */
	private String custom;
	private String tab_id;
	private String record_id;
	private String section_id;
	private String type;

	public String getCustom() {
		return custom;
	}

	public String getRecord_id() {
		return record_id;
	}

	public String getSection_id() {
		return section_id;
	}

	public String getTab_id() {
		return tab_id;
	}

	public String getType() {
		return type;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public void setType(String type) {
		this.type = type;
	}

}
