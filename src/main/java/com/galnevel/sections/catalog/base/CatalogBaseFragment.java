package com.galnevel.sections.catalog.base;

/**
 * Marks the screens that can render a catalog tab. CatalogFacade remembers the class of the one
 * that rendered the tab.
 */
public interface CatalogBaseFragment {
}
