/*
 * Holds button colors as three-digit hex strings without '#', with a light grey fill and black
 * heading and body text by default. Unlike the text style models, it is not Serializable.
 */
package com.galnevel.deliveryexpress.theme;

public class ButtonCustomStyle {
	
	private String color = "eee";
	private String heading_text_color = "000";
	private String text_color= "000";
	
	public String getColor() {
		return color;
	}
	public String getHeading_text_color() {
		return heading_text_color;
	}
	public String getText_color() {
		return text_color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setHeading_text_color(String heading_text_color) {
		this.heading_text_color = heading_text_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}

}
