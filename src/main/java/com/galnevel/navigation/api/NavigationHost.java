package com.galnevel.navigation.api;

/**
 * Represents element of application UI that
 * can hold Menu Navigation, TopBar and Canvas.
 * i.e. Any Activity,any Fragment with independent inner canvas.
 */

public interface NavigationHost {

    /**
     * Get Navigation holder required to perform navigation
     * actions like open nav, close nave etc.
     *
     * @return A placholder to hold navigation controls
     */
    NavigationBar getNavigationBar();


    /**
     * Initialises the views.
     */
    void initViews();
}
