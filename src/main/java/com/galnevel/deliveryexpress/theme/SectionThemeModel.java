/*
 * Holds colors and transparency settings for list rows and a detail view as plain strings. No
 * field has a default, so each getter returns null until its setter runs, unlike the theme models
 * that start from preset hex values. The class does no parsing or validation, and whatever string
 * a caller sets, including an empty one, comes back unchanged.
 */
package com.galnevel.deliveryexpress.theme;

public class SectionThemeModel {

	private String detail_background_color;
	private String detail_text_color;
	private String detail_transparency;
	private String list_even_row_color;
	private String list_odd_row_color;
	private String list_text_color;
	/**
	 * Kept as a string like detail_transparency; the class does not parse or range-check either
	 * value.
	 */
	private String transparency;

	public String getDetail_background_color() {
		return detail_background_color;
	}

	public String getDetail_text_color() {
		return detail_text_color;
	}

	public String getDetail_transparency() {
		return detail_transparency;
	}

	public String getList_even_row_color() {
		return list_even_row_color;
	}

	public String getList_odd_row_color() {
		return list_odd_row_color;
	}

	public String getList_text_color() {
		return list_text_color;
	}

	public String getTransparency() {
		return transparency;
	}

	public void setDetail_background_color(String detail_background_color) {
		this.detail_background_color = detail_background_color;
	}

	public void setDetail_text_color(String detail_text_color) {
		this.detail_text_color = detail_text_color;
	}

	public void setDetail_transparency(String detail_transparency) {
		this.detail_transparency = detail_transparency;
	}

	public void setList_even_row_color(String list_even_row_color) {
		this.list_even_row_color = list_even_row_color;
	}

	public void setList_odd_row_color(String list_odd_row_color) {
		this.list_odd_row_color = list_odd_row_color;
	}

	public void setList_text_color(String list_text_color) {
		this.list_text_color = list_text_color;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}

}
