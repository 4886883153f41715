package com.galnevel.navigation.api;

/**
 * This is just a marker interface for some possible use cases.
 */
public interface NavigationMarker {
}
