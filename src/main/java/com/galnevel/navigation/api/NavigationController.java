package com.galnevel.navigation.api;

/**
 * Controls the navigation action flow and state for
 * entire app and assumes a single pane.
 */

public interface NavigationController extends NavigationHost, NavigationControl {
}
