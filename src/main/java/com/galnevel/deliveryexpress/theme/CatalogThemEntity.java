/*
 * Builds a catalog color theme from a settings JSON object by starting from built-in '#'-prefixed
 * defaults and overriding each color the JSON supplies. The private constructor leaves
 * getCatalogTheme as the only way to get an instance. It reads all.colorstheme for the general
 * colors and catalog.checkout for the nested Checkout button colors, and puts '#' in front of each
 * raw hex value. Any exception is swallowed, so callers always get an object, partly or wholly
 * left at its defaults.
 */
package com.galnevel.deliveryexpress.theme;

import com.galnevel.utilities.SnapTextUtil;

import org.json.JSONObject;

public class CatalogThemEntity {

	/**
	 * Defaults used when the JSON omits a color or fails to parse. Each already starts with '#',
	 * which matches the prefixed values that getCatalogTheme writes.
	 */
	private String primary_color = "#1e7fa9", secondary_color = "#c95d1c", tertiary_color = "#ffffff", primary_text_color = "#555555", secondary_text_color = "#ffffff", primary_button_color = "#c95d1c", secondary_button_color = "#2d2d2d", tertiary_button_color = "#c95d1c", list_item_color_even = "#fafafa", list_item_color_odd = "#ffffff";
	/**
	 * Never null: it is created with the entity, and getCatalogTheme only changes it in place.
	 */
	private Checkout checkout = new Checkout();

	private CatalogThemEntity() {
	}

	public static CatalogThemEntity getCatalogTheme(JSONObject catalogJson) {
		CatalogThemEntity catalogThemEntity = new CatalogThemEntity();
		try {
			// All four lookups run before any value is copied, and org.json's getJSONObject throws
			// when a key is missing or is not an object. A payload without catalog.checkout
			// therefore keeps every default, including the general colors.
			JSONObject catalog = catalogJson.getJSONObject("catalog");
			JSONObject checkout = catalog.getJSONObject("checkout");
			JSONObject all = catalogJson.getJSONObject("all");
			JSONObject color = all.getJSONObject("colorstheme");
			if (color != null) {
				// optString gives an empty string for a missing key, so only a value that passes
				// the SnapTextUtil.isEmpty check replaces the default. For example, a
				// primary_color of 0a0a0a becomes #0a0a0a.
				if (!SnapTextUtil.isEmpty(color.optString("primary_color"))) {
					catalogThemEntity.primary_color = "#" + color.optString("primary_color", "1e7fa9");
				}
				if (!SnapTextUtil.isEmpty(color.optString("secondary_color"))) {
					catalogThemEntity.secondary_color = "#" + color.optString("secondary_color", "c95d1c");
				}
				if (!SnapTextUtil.isEmpty(color.optString("tertiary_color"))) {
					catalogThemEntity.tertiary_color = "#" + color.optString("tertiary_color", "ffffff");
				}
				if (!SnapTextUtil.isEmpty(color.optString("primary_text_color"))) {
					catalogThemEntity.primary_text_color = "#" + color.optString("primary_text_color", "555555");
				}
				if (!SnapTextUtil.isEmpty(color.optString("secondary_text_color"))) {
					catalogThemEntity.secondary_text_color = "#" + color.optString("secondary_text_color", "ffffff");
				}

				if (!SnapTextUtil.isEmpty(color.optString("primary_button_color"))) {
					catalogThemEntity.primary_button_color = "#" + color.optString("primary_button_color", "c95d1c");
				}
				if (!SnapTextUtil.isEmpty(color.optString("secondary_button_color"))) {
					catalogThemEntity.secondary_button_color = "#" + color.optString("secondary_button_color", "2d2d2d");
				}
				if (!SnapTextUtil.isEmpty(color.optString("tertiary_button_color"))) {
					catalogThemEntity.tertiary_button_color = "#" + color.optString("tertiary_button_color", "c95d1c");
				}
				if (!SnapTextUtil.isEmpty(color.optString("list_item_color_even"))) {
					catalogThemEntity.list_item_color_even = "#" + color.optString("list_item_color_even", "fafafa");
				}
				if (!SnapTextUtil.isEmpty(color.optString("list_item_color_odd"))) {
					catalogThemEntity.list_item_color_odd = "#" + color.optString("list_item_color_odd", "ffffff");
				}

			}

			if (checkout != null) {

				// Writes go straight into the entity's own Checkout instance, so the returned
				// entity carries these overrides.
				Checkout theme = catalogThemEntity.getCheckoutTheme();

				// Uses the same rule as the general colors: only a value that passes the empty
				// check overrides the default, and '#' is put in front of it.
				if (!SnapTextUtil.isEmpty(checkout.optString("primary_button_color"))) {
					theme.primary_button_color = "#" + checkout.optString("primary_button_color", "c95d1c");
				}
				if (!SnapTextUtil.isEmpty(checkout.optString("primary_button_text_color"))) {
					theme.primary_button_text_color = "#" + checkout.optString("primary_button_text_color", "555555");
				}
				if (!SnapTextUtil.isEmpty(checkout.optString("secondary_button_color"))) {
					theme.secondary_button_color = "#" + checkout.optString("secondary_button_color", "2d2d2d");
				}
				if (!SnapTextUtil.isEmpty(checkout.optString("secondary_button_text_color"))) {
					theme.secondary_button_text_color = "#" + checkout.optString("secondary_button_text_color", "ffffff");
				}

			}

		} catch (Exception e) {
		}

		// Reached after success or after any exception. Fields set before a failure keep their new
		// values, and the rest keep their defaults.
		return catalogThemEntity;

	}

	public Checkout getCheckoutTheme() {
		return checkout;
	}

	public String getListItemColorEven() {
		return list_item_color_even;
	}

	public String getListItemColorOdd() {
		return list_item_color_odd;
	}

	public String getPrimaryButtonColor() {
		return primary_button_color;
	}

	public String getPrimaryColor() {
		return primary_color;
	}

	public String getPrimaryTextColor() {
		return primary_text_color;
	}

	public String getSecondaryButtonColor() {
		return secondary_button_color;
	}

	public String getSecondaryColor() {
		return secondary_color;
	}

	public String getSecondaryTextColor() {
		return secondary_text_color;
	}

	public String getTertiaryButtonColor() {
		return tertiary_button_color;
	}

	public String getTertiaryColor() {
		return tertiary_color;
	}

	/**
	 * Holds the checkout button colors. It has no setters; only the enclosing class fills these
	 * fields, since it can reach their private members.
	 */
	public static class Checkout {
		private String primary_button_text_color = "#555555", secondary_button_text_color = "#ffffff", primary_button_color = "#c95d1c", secondary_button_color = "#2d2d2d";

		public String getPrimaryButtonColor() {
			return primary_button_color;
		}

		public String getPrimaryButtonTextColor() {
			return primary_button_text_color;
		}

		public String getSecondaryButtonColor() {
			return secondary_button_color;
		}

		public String getSecondaryButtonTextColor() {
			return secondary_button_text_color;
		}

	}

}
