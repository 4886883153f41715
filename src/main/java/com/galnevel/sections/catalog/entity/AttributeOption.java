/*
 * Gson-mapped record for one attribute option. @SerializedName binds the snake_case keys
 * attribute_id, extra_info and thumb_image to camelCase fields, while id, image, name and price
 * use their own field names as keys.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeOption {
    @Expose
    @SerializedName(value = "attribute_id")
    private String attributeId;
    @Expose
    @SerializedName(value = "extra_info")
    private String extraInfo;
    @Expose
    private String id;
    @Expose
    private String image;
    @Expose
    private String name;
    /**
     * Price is kept as the raw string from the payload, and nothing here parses it as a number.
     */
    @Expose
    private String price;
    @Expose
    @SerializedName("thumb_image")
    private String thumbImage;

    public String getAttributeId() {
        return attributeId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    /**
     * The declared return type is Object even though the field is a String, so callers must cast
     * or call toString() to use it as text.
     */
    public Object getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Has the same Object return type as getImage(), over a String field.
     */
    public Object getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
