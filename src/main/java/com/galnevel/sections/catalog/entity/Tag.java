package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

/**
 * One entry of an item's "Tag" array. The name may hold several comma-separated tags.
 */
public class Tag {
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
