package com.galnevel.utilities;

/**
 * Marker interface for the screens and helpers that share the app's keys, like BundleKeys and
 * PreferenceKeys. It declares nothing of its own.
 */
public interface Keys {
}
