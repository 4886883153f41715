/*
 * Adds bottom bar background and icon colors to the inherited text style fields, as hex strings
 * without '#'. The defaults are a light grey background, white icons and black selected icons.
 */
package com.galnevel.deliveryexpress.theme;

public class BottomBarThemeModel extends TextStyleModel {

	private String background_color = "eeeeee";
	private String iconcolor = "ffffff";
	private String selectediconcolor = "000000";

	public String getBackground_color() {
		return background_color;
	}

	public String getIconcolor() {
		return iconcolor;
	}

	public String getSelectediconcolor() {
		return selectediconcolor;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public void setIconcolor(String iconcolor) {
		this.iconcolor = iconcolor;
	}

	public void setSelectediconcolor(String selectediconcolor) {
		this.selectediconcolor = selectediconcolor;
	}
}
