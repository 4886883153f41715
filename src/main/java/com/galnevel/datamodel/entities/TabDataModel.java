/*
 * Describes one tab definition: names, a description, flags for whether it is required and whether
 * multiple are allowed, timestamps, an icon and a section value. It travels as Serializable or as
 * a Parcelable, where writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel carries no field names and is read back strictly in sequence.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TabDataModel implements Serializable, Parcelable {

    private String tabName;
    private int id;
    private String pageTabName;
    private String modelName;
    private String description;
    private boolean required;
    private boolean multipleAllowed;
    private String created;
    private String modified;
    private String icon;
    private String show_section;

    public TabDataModel() {
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModified() {
        return modified;
    }

    public String getPageTabName() {
        return pageTabName;
    }

    public String getShow_section() {
        return show_section;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isMultipleAllowed() {
        return multipleAllowed;
    }

    public boolean isRequired() {
        return required;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setMultipleAllowed(boolean multipleAllowed) {
        this.multipleAllowed = multipleAllowed;
    }

    public void setPageTabName(String pageTabName) {
        this.pageTabName = pageTabName;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShow_section(String show_section) {
        this.show_section = show_section;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(tabName);
        dest.writeString(pageTabName);
        dest.writeString(modelName);
        dest.writeString(description);
        // Each flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (multipleAllowed ? 1 : 0));
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeString(icon);
        dest.writeString(show_section);

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: id, tabName, pageTabName,
     * modelName, description, required, multipleAllowed, created, modified, icon, show_section.
     * Adding or reordering a field on one side without the other shifts every later read onto the
     * wrong value.
     */
    public TabDataModel(Parcel in) {

        this.id = in.readInt();
        this.tabName = in.readString();
        this.pageTabName = in.readString();
        this.modelName = in.readString();
        this.description = in.readString();
        // Only a byte equal to 1 becomes true; for example, true is written as byte 1 and reads
        // back true, while any other byte, including 0, reads back false.
        this.required = in.readByte() == 1;
        this.multipleAllowed = in.readByte() == 1;
        this.created = in.readString();
        this.modified = in.readString();
        this.icon = in.readString();
        this.show_section = in.readString();

    }

    /**
     * The framework calls createFromParcel to rebuild one instance from the parcel and newArray to
     * allocate a null-filled array of the given length.
     */
    public static final Parcelable.Creator<TabDataModel> CREATOR = new Parcelable.Creator<TabDataModel>() {
        @Override
        public TabDataModel createFromParcel(Parcel source) {
            return new TabDataModel(source);
        }

        @Override
        public TabDataModel[] newArray(int size) {
            return new TabDataModel[size];
        }
    };

}
