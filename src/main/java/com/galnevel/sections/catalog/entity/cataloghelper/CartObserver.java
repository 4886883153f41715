package com.galnevel.sections.catalog.entity.cataloghelper;

/**
 * Told on the UI thread after every change of the shopping cart.
 */
public interface CartObserver {
    void onCartChanged();
}
