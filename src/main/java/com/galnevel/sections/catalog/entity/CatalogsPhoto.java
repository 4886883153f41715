/*
 * Gson-mapped link between a catalog and a photo, with its own id plus the catalog_id and photo_id
 * keys bound through @SerializedName.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogsPhoto
{
    /**
     * All three ids are strings with no defaults, so a missing key leaves null.
     */
    @Expose
    @SerializedName(value = "catalog_id")
    private String catalogId;

    @Expose
    private String id;

    @Expose
    @SerializedName(value = "photo_id")
    private String photoId;

    public String getCatalogId() {
        return catalogId;
    }

    public String getId() {
        return id;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
