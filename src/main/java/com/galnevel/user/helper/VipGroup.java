/*
 * Holds one group record that Gson reads from JSON, each field bound to the key in its
 * @SerializedName, and passes it between Android components as a Parcelable. All five fields are
 * strings with plain getters and setters and no checks, so any of them may be null.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipGroup implements Parcelable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("group_icon")
    @Expose
    private String groupIcon;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("qr_string")
    @Expose
    private String qr_string;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQr_string() {
        return qr_string;
    }

    public void setQr_string(String qr_string) {
        this.qr_string = qr_string;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go out in a fixed order that the Parcel constructor reads back by
        // position, so both lists must change together.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.groupIcon);
        dest.writeString(this.description);
        dest.writeString(this.qr_string);
    }

    public VipGroup() {
    }

    protected VipGroup(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.groupIcon = in.readString();
        this.description = in.readString();
        this.qr_string = in.readString();
    }

    /**
     * Lets the framework rebuild a VipGroup from a Parcel through the protected constructor and
     * allocate typed arrays.
     */
    public static final Creator<VipGroup> CREATOR = new Creator<VipGroup>() {
        @Override
        public VipGroup createFromParcel(Parcel source) {
            return new VipGroup(source);
        }

        @Override
        public VipGroup[] newArray(int size) {
            return new VipGroup[size];
        }
    };
}
