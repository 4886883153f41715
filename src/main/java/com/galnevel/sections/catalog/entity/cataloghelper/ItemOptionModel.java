package com.galnevel.sections.catalog.entity.cataloghelper;

import java.io.Serializable;

/**
 * The chosen option of one option group of a cart line: the group (attribute) and the picked
 * choice (attribute option) with its price as text. The field names are the keys sent with the
 * cart items.
 */
public class ItemOptionModel implements Serializable {
    public String attribute_id;
    public String attribute_name;
    public String attribute_option_id;
    public String name;
    public String price;

    public ItemOptionModel(String attributeId, String attributeName, String attributeOptionId, String name, String price) {
        this.attribute_id = attributeId;
        this.attribute_name = attributeName;
        this.attribute_option_id = attributeOptionId;
        this.name = name;
        this.price = price;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
