/*
 * Holds a photo's id, its large and thumbnail image references, and the CatalogsPhoto record
 * linked to it, each with a getter and setter.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class Photo {

    @Expose
    private String id;
    @Expose
    private String largeImg;
    @Expose
    private String thumbImg;
    /**
     * Unlike the three fields above, this one carries no Expose annotation. It also shares its type's
     * name.
     */
    private CatalogsPhoto CatalogsPhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLargeImg() {
        return largeImg;
    }

    public void setLargeImg(String largeImg) {
        this.largeImg = largeImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    /**
     * In expression position, the name CatalogsPhoto resolves to the field, so this returns the
     * field's value rather than naming the type.
     */
    public CatalogsPhoto getCatalogsPhoto() {
        return CatalogsPhoto;
    }

    /**
     * In the parameter list, the first CatalogsPhoto is the type and the second is the parameter.
     * The parameter shadows the field, which is why the assignment needs this.
     */
    public void setCatalogsPhoto(CatalogsPhoto CatalogsPhoto) {
        this.CatalogsPhoto = CatalogsPhoto;
    }

}
