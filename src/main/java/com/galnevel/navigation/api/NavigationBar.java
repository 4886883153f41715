package com.galnevel.navigation.api;

/**
 * This view constitutes the collection of UI elements providing
 * on screen navigation to user.
 */
public interface NavigationBar {
}
