/*
 * Holds one wallet section's text fields and an optional list of icons, with plain getters and
 * setters for the strings and a method that flattens the icons into a list of large-image URLs.
 * Instances are built empty, from seven strings, or from a Parcel. writeToParcel writes the
 * inherited base data, then the seven strings, then the icon list, and CREATOR hands Android the
 * Parcel constructor for rebuilding.
 */
package com.galnevel.sections.wallet.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for Wallet Data.
 */

public class WalletSectionsDataModel extends BaseDataModel {

    private String id;
    private String action;
    private String mobapp_id;
    private String label;
    private String description;
    private String icon;
    private String sortOrder;

    /**
     * The Parcel constructor is the only code here that assigns this list; no setter or public
     * constructor does, so instances made through those keep it null.
     */
    private List<Icon> icons;

    public WalletSectionsDataModel() {}

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * Builds a fresh list on each call, holding each icon's largeImg in list order, so two icons
     * yield a list of size two. A null icons list gives an empty list rather than null, and an
     * icon whose largeImg is null adds a null entry.
     */
    public List<String> getImagesURL() {
        List<String> imagesURL = new ArrayList<>();

        if (icons == null) {
            return imagesURL;
        } else {
            for (Icon icon : icons) {
                imagesURL.add(icon.largeImg);
            }
        }

        return imagesURL;
    }

    public String getLabel() {
        return label;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Zero means the parcelled contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.action);
        dest.writeString(this.mobapp_id);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeString(this.sortOrder);
        // Parcel writes a null list as a length of -1, which createTypedArrayList reads back as
        // null rather than as an empty list.
        dest.writeTypedList(icons);
    }

    /**
     * Constructor
     *
     * @param id          id
     * @param action      action
     * @param mobapp_id   mobapp_id
     * @param label       label
     * @param description description
     * @param icon        icon
     * @param sortOrder   sortOrder
     */
    public WalletSectionsDataModel(String id, String action, String mobapp_id, String label, String description, String icon, String sortOrder) {
        this.id = id;
        this.action = action;
        this.mobapp_id = mobapp_id;
        this.label = label;
        this.description = description;
        this.icon = icon;
        this.sortOrder = sortOrder;

    }

    /**
     * Reads the seven strings in their declared order, then the icon list; Icon.CREATOR rebuilds
     * each list entry.
     */
    protected WalletSectionsDataModel(Parcel in) {
        this.id = in.readString();
        this.action = in.readString();
        this.mobapp_id = in.readString();
        this.label = in.readString();
        this.description = in.readString();
        this.icon = in.readString();
        this.sortOrder = in.readString();
        this.icons = in.createTypedArrayList(Icon.CREATOR);
    }

    /**
     * Android looks up this public static field by name to recreate instances from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<WalletSectionsDataModel> CREATOR = new Parcelable.Creator<WalletSectionsDataModel>() {
        @Override
        public WalletSectionsDataModel createFromParcel(Parcel source) {
            return new WalletSectionsDataModel(source);
        }

        @Override
        public WalletSectionsDataModel[] newArray(int size) {
            return new WalletSectionsDataModel[size];
        }
    };

}
