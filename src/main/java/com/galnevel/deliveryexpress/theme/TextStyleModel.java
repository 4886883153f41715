/*
 * Abstract base for theme models that also carry a text style: a background color and a text color
 * as six-digit hex strings without '#', plus a font name. Because it is Serializable,
 * BottomBarThemeModel and LeftSliderThemeModel are Serializable too.
 */
package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

public abstract class TextStyleModel implements Serializable{
	
	private String text_background_color = "eeeeee";
	private String text_color = "000000";
	private String font = "Helvetica";
	/**
	 * Stored as the string "14", not a number, so callers must parse it before using it as a size.
	 */
	private String text_size = "14";
	
	public String getFont() {
		return font;
	}
	public String getText_background_color() {
		return text_background_color;
	}
	public String getText_color() {
		return text_color;
	}
	public String getText_size() {
		return text_size;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public void setText_background_color(String text_background_color) {
		this.text_background_color = text_background_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	public void setText_size(String text_size) {
		this.text_size = text_size;
	}

}
