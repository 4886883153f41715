/*
 * Describes one tab entry: an id, feature id, custom name, selected and unselected image
 * references, a background image, a sort order, a show flag, and settings for clearing a stack up
 * to a named fragment. Identity rests on _id alone, compared ignoring case, and hashCode folds
 * case the same way, so equal entries hash alike. Instances travel through an Android Parcel,
 * where writeToParcel and the Parcel constructor must keep the same field order. clone hands the
 * object to AppUtils.deepCopy.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import java.io.Serializable;

public class HomeTabData implements ITypeData, Cloneable, Serializable, Parcelable {

    private String _id;

    private String feature_id;

    private String sort_order;

    private String tab_logo_selected_image;

    private String tab_logo_unselected_image;

    private String bg_image;

    /**
     * Defaults to "1", which isShowSection reads as shown; the six-argument constructor replaces
     * it with whatever it is given, null included.
     */
    private String show_section = "1";

    private String tab_custom_name;

    private boolean doClearStack;

    /**
     * Empty until setClearUptoFragment stores a name, which also sets doClearStack to true.
     */
    private String clearUptoFragment = "";

    /**
     * sort_order and bg_image stay null, and the clear-stack pair keeps its defaults of false and
     * an empty string.
     */
    public HomeTabData(String _id,
                       String feature_id,
                       String tab_custom_name,
                       String tab_logo_selected_image,
                       String tab_logo_unselected_image,
                       String showSection) {
        super();
        this._id = _id;
        this.feature_id = feature_id;
        this.tab_custom_name = tab_custom_name;
        this.tab_logo_selected_image = tab_logo_selected_image;
        this.tab_logo_unselected_image = tab_logo_unselected_image;
        show_section = showSection;
    }

    public boolean doClearStack() {
        return doClearStack;
    }

    /**
     * Equal when the other object's class is exactly HomeTabData, not a subclass, and both _id
     * values are null or match ignoring case; ids "Tab1" and "TAB1" are equal, and every other
     * field is ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        return object != null &&
                object.getClass() == HomeTabData.class &&
                ((this.get_id() == null && ((HomeTabData)object)._id == null) ||
                (this.get_id() != null && this.get_id().equalsIgnoreCase(((HomeTabData)object)._id)));

    }
    public String getBg_image() {
        return bg_image;
    }

    public String getClearUptoFragment() {
        return clearUptoFragment;
    }

    public String getFeatureId() {
        return feature_id;
    }

    public String getSort_order() {
        return sort_order;
    }

    public String getTabCustomName() {
        return tab_custom_name;
    }

    public String getTab_logo_selected_image() {
        return tab_logo_selected_image;
    }

    public String getTab_logo_unselected_image() {
        return tab_logo_unselected_image;
    }

    public String get_id() {
        return _id;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Hashes only _id, the same single field that equals looks at, folding case per char as
        // equalsIgnoreCase does.
        int h = 0;
        // A null _id hashes to 0, in line with equals treating two null ids as equal.
        if (_id != null) {
            for (int k = 0; k < _id.length(); k++) {
                // For "ab" or "AB", h becomes 97, then 31 * 97 + 98 = 3105, so both spellings give
                // the same hash.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(_id.charAt(k)));
            }
        }
        return h;
    }

    /**
     * True only when show_section is exactly "1"; a null value, possible through the constructor
     * or setter, throws NullPointerException here.
     */
    public boolean isShowSection() {
        return show_section.equalsIgnoreCase("1");
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public void setClearStack(boolean doClearStack) {
        this.doClearStack = doClearStack;
    }

    /**
     * A later setClearStack(false) turns clearing off again while keeping this name.
     */
    public void setClearUptoFragment(String clearUptoFragment) {
        this.clearUptoFragment = clearUptoFragment;
        this.doClearStack = true;
    }

    public void setFeatureId(String feature_id) {
        this.feature_id = feature_id;
    }

    public void setShow_section(String show_section) {
        this.show_section = show_section;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public void setTabCustomName(String tab_custom_name) {
        this.tab_custom_name = tab_custom_name;
    }

    public void setTab_logo_selected_image(String tab_logo_selected_image) {
        this.tab_logo_selected_image = tab_logo_selected_image;
    }

    public void setTab_logo_unselected_image(String tab_logo_unselected_image) {
        this.tab_logo_unselected_image = tab_logo_unselected_image;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings and one byte in the order the Parcel constructor reads them back; the
     * boolean goes as 1 or 0, and the flags argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_id);
        parcel.writeString(feature_id);
        parcel.writeString(tab_custom_name);
        parcel.writeString(sort_order);
        parcel.writeString(tab_logo_selected_image);
        parcel.writeString(tab_logo_unselected_image);
        parcel.writeString(bg_image);
        parcel.writeString(show_section);
        parcel.writeByte((byte) (doClearStack ? 1 : 0));
        parcel.writeString(clearUptoFragment);
    }

    public static final Creator<HomeTabData> CREATOR = new Creator<HomeTabData>() {
        @Override
        public HomeTabData createFromParcel(Parcel parcel) {
            return new HomeTabData(parcel);
        }

        @Override
        public HomeTabData[] newArray(int i) {
            return new HomeTabData[i];
        }
    };

    /**
     * Does not call Object.clone; the copy is whatever AppUtils.deepCopy returns, cast back to
     * HomeTabData.
     */
    @Override
    public HomeTabData clone() throws CloneNotSupportedException {
        return (HomeTabData) AppUtils.deepCopy(this);
    }

    public HomeTabData() {

    }

    protected HomeTabData(Parcel parcel) {
        this._id = parcel.readString();
        this.feature_id = parcel.readString();
        this.tab_custom_name = parcel.readString();
        this.sort_order = parcel.readString();
        this.tab_logo_selected_image = parcel.readString();
        this.tab_logo_unselected_image = parcel.readString();
        this.bg_image = parcel.readString();
        this.show_section = parcel.readString();
        // Any non-zero byte reads back as true, matching the 1 written for true.
        this.doClearStack = parcel.readByte() != 0;
        this.clearUptoFragment = parcel.readString();
    }
}
