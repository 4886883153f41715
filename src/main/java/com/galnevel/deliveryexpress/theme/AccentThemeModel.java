/*
 * Holds an accent color and its text color as six-digit hex strings without a leading '#', both
 * white by default, and is Serializable as a whole.
 */
package com.galnevel.deliveryexpress.theme;

import java.io.Serializable;

public class AccentThemeModel implements Serializable {

	private String accentColor = "ffffff";
	private String accentTextColor = "ffffff";

	public String getAccentColor() {
		return accentColor;
	}

	public String getAccentTextColor() {
		return accentTextColor;
	}

	public void setAccentColor(String accentColor) {
		this.accentColor = accentColor;
	}

	public void setAccentTextColor(String accentTextColor) {
		this.accentTextColor = accentTextColor;
	}
}
