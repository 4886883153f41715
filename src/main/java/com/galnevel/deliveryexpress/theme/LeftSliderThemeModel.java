/*
 * Adds a slider background color and text color to the inherited text style fields, as three-digit
 * hex strings without '#' that default to light grey and black. Its textColor is a field separate
 * from the inherited text_color.
 */
package com.galnevel.deliveryexpress.theme;

public class LeftSliderThemeModel extends TextStyleModel {

	private String backGroundColor = "eee";
	private String textColor = "000";

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
