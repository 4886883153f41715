package com.galnevel.deliveryexpress.theme;

/**
 * Colours are bare hex without '#'. Font, size and text colour come from TextStyleModel.
 */
public class TopBarThemeModel extends TextStyleModel {

	private String background_color = "eeeeee";

	public String getBackground_color() {
		return background_color;
	}
}
