package com.galnevel.navigation.api;

import java.util.Observer;

/**
 * Navigation actions such as opening, closing and toggling the
 * navigation drawer, selecting tabs and showing or hiding the menu icon.
 */
public interface NavigationControl extends Observer {

    /**
     * Toggles the navigation drawer from open to close and vice-versa.
     */
    void toggleNav();


    /**
     * Select a specific tab from list of tabs
     *
     * @param position id of tab which needs to be selected
     */
    void selectTab(int position);

    /**
     * Opens the Navigation drawer
     */
    void openNav();

    /**
     * Check whether the Navigation drawer is open or not.
     *
     * @return {@code true} if Navigation Drawer is open,
     * otherwise {@code false}.
     */
    boolean isNavOpen();

    /**
     * Resets the tab selection to the default tab.
     */
    void selectDefaultTab();


    /**
     * Hide menu icon on top-bar.
     */
    void hideMenuIcon();

    /**
     * CLoses the Navigation drawer if open.
     */
    void closeNav();


    /**
     * Show menu icon on top-bar.
     */
    void showMenuIcon();
}
