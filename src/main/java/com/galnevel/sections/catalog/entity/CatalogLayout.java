package com.galnevel.sections.catalog.entity;

/**
 * How the catalog list shows pictures. The app config's catalog_layout_id picks one: 1 NO_IMAGE,
 * 2 ALL_IMAGES, 3 ITEM_LEVEL_IMAGE, 4 SECTION_LEVEL_IMAGE, 5 ITEM_LEVEL_IMAGE_WIDE.
 */
public enum CatalogLayout {
    NO_IMAGE,
    ALL_IMAGES,
    ITEM_LEVEL_IMAGE,
    SECTION_LEVEL_IMAGE,
    ITEM_LEVEL_IMAGE_WIDE
}
