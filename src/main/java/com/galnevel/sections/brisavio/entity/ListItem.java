package com.galnevel.sections.brisavio.entity;

/**
 * One label and value row of the reserve or consume confirmation.
 */
public class ListItem {

	private String label;
	private String title;

	public ListItem(String label, String title) {
		this.label = label;
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return title;
	}
}
