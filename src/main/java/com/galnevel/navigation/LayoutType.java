package com.galnevel.navigation;

/**
 * The navigation layout of the app: a bottom sheet with "More" (DEFAULT), a left drawer, a top
 * double bar, a double bottom bar and a single scrolling bottom row.
 */
public enum LayoutType {
	DEFAULT, LEFT_SLIDER, TOP_DOUBLE_BAR, DOUBLE_BOTTOM_BAR, SINGLE_BOTTOM_SCROLL
}
