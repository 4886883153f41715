package com.galnevel.sections.catalog.entity;

/**
 * One entry of an item's "Extra" array. The app keeps the list but reads nothing from it.
 */
public class Extra {
}
