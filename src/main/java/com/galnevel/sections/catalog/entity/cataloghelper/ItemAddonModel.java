package com.galnevel.sections.catalog.entity.cataloghelper;

import java.io.Serializable;

/**
 * One chosen addon of a cart line: the addon group (attribute) and the picked choice (attribute
 * option) with its price as text. The field names are the keys sent with the cart items.
 */
public class ItemAddonModel implements Serializable, Comparable<ItemAddonModel> {
    public String attribute_id;
    public String attribute_name;
    public String attribute_option_id;
    public String name;
    public String price;

    public ItemAddonModel(String attributeId, String attributeName, String attributeOptionId, String name, String price) {
        this.attribute_id = attributeId;
        this.attribute_name = attributeName;
        this.attribute_option_id = attributeOptionId;
        this.name = name;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Groups addons of one attribute together, then orders them by name.
     */
    @Override
    public int compareTo(ItemAddonModel other) {
        int byAttribute = attribute_id.compareToIgnoreCase(other.attribute_id);
        return byAttribute != 0 ? byAttribute : name.compareToIgnoreCase(other.name);
    }
}
