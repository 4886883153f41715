package com.galnevel.deliveryexpress.theme;

/**
 * The "More" grid: cell background and icon colour, bare hex without '#'. Font, size and text
 * colour come from TextStyleModel.
 */
public class MoreScreenThemeModel extends TextStyleModel {

	private String background_color = "eeeeee";
	private String iconcolor = "000000";

	public String getBackground_color() {
		return background_color;
	}

	public String getIconcolor() {
		return iconcolor;
	}
}
