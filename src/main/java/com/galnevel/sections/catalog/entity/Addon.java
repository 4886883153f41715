package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One addon group of an item (several of its choices can be picked), mapped from JSON.
 * The choices come from the "AttributeOption" array.
 */
public class Addon {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    @SerializedName("display_order")
    private int displayOrder;
    @Expose
    @SerializedName("AttributeOption")
    private List<AttributeOption> attributeOption = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 when the key is absent, which keeps the rows in the order they arrive.
     */
    public int getDisplayOrder() {
        return displayOrder;
    }

    public List<AttributeOption> getAttributeOption() {
        return attributeOption;
    }
}
