/*
 * A link record tying a loyalty entry to a location by their int ids, with created and modified
 * strings. writeToParcel writes int id, created, modified, loyality_id and location_id, and the
 * Parcel constructor reads that same sequence back; CREATOR calls that constructor. Also
 * Serializable, so it can travel by Java serialization.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoyalitiesLocationDataModel implements Parcelable, Serializable {

    private int id;
    private String created;
    private String modified;
    /**
     * Both link ids are ints and are 0 until set or unparcelled.
     */
    private int loyality_id;
    private int location_id;

    /**
     * Leaves the ints at 0 and the strings null.
     */
    public LoyalitiesLocationDataModel() {

    }

    /**
     * Reads in the same order writeToParcel writes; changing one side without the other shifts
     * every later value.
     */
    public LoyalitiesLocationDataModel(Parcel in) {
        id = in.readInt();
        created = in.readString();
        modified = in.readString();
        loyality_id = in.readInt();
        location_id = in.readInt();
    }

    public String getCreated() {
        return created;
    }

    public int getId() {
        return id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public int getLoyality_id() {
        return loyality_id;
    }

    public String getModified() {
        return modified;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setLoyality_id(int loyality_id) {
        this.loyality_id = loyality_id;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: int, string, string, int, int, matching the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeInt(loyality_id);
        dest.writeInt(location_id);
    }

    /**
     * Android's unparcelling factory; createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<LoyalitiesLocationDataModel> CREATOR = new Creator<LoyalitiesLocationDataModel>() {
        @Override
        public LoyalitiesLocationDataModel createFromParcel(Parcel in) {
            return new LoyalitiesLocationDataModel(in);
        }

        @Override
        public LoyalitiesLocationDataModel[] newArray(int size) {
            return new LoyalitiesLocationDataModel[size];
        }
    };
}
