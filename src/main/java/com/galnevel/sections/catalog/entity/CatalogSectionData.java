/*
 * Pairs a Catalog with its CatalogUnavailableTiming so both travel as one value. It has no
 * serialization annotations and is built in code through its constructor.
 */
package com.galnevel.sections.catalog.entity;

public class CatalogSectionData {
    private Catalog catalog;
    private CatalogUnavailableTiming unavailableTimeData;

    /**
     * Stores both references as given, with no null checks.
     */
    public CatalogSectionData(Catalog catalog, CatalogUnavailableTiming unavailableTimeData) {
        this.catalog = catalog;
        this.unavailableTimeData = unavailableTimeData;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }
}
