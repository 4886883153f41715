/*
 * Holds one home-screen image entry on top of the base tab data: an image string, the tab and item
 * ids it links to, and a sort order. The link ids are kept as strings and are not parsed.
 * describeContents returns 0, meaning the parceled form carries no file descriptors.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcelable;

import java.io.Serializable;

public class HomeImageDataModel extends BaseClassTabData implements Serializable, Parcelable {
    private String image, link_apptab_id, link_id;
    /**
     * sortOrder defaults to 0 until setSortOrder is called.
     */
    private int sortOrder;

    public HomeImageDataModel(int type, int action, String name, String content) {
        // Passes the tab fields to the base class; the image and link fields stay null until set.
        super(type, action, name, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return image;
    }

    public String getLink_apptab_id() {
        return link_apptab_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink_apptab_id(String link_apptab_id) {
        this.link_apptab_id = link_apptab_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
