/*
 * Extends the shared tab data with a URL, its own content string and a flag for opening in a
 * Chrome Custom Tab. Parceling writes the base class part first and then these three fields, and
 * the Parcel constructor reads them back in the same order after super(parcel).
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomTab extends BaseClassTabData implements Serializable, Parcelable {
    /**
     * Defaults to false and is parceled as a single byte.
     */
    private boolean openInChromeCustomTab = false;

    /**
     * The content argument goes only to the superclass; this class's own content field stays null
     * until setContent is called.
     */
    public CustomTab(int type, int action, String name, String content) {
        super(type, action, name, content);
    }

    private String url;

    private String content;


    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenInChromeCustomTab() {
        return openInChromeCustomTab;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpenInChromeCustomTab(boolean openInChromeCustomTab) {
        this.openInChromeCustomTab = openInChromeCustomTab;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeString(url);
        parcel.writeString(content);
        // The boolean is stored as byte 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (openInChromeCustomTab ? 1 : 0));
    }


    /**
     * Protected, so outside the package and subclasses, instances are rebuilt through CREATOR.
     */
    protected CustomTab(Parcel parcel) {
        super(parcel);
        url = parcel.readString();
        content = parcel.readString();
        openInChromeCustomTab = parcel.readByte() != 0;
    }

    public static final Creator<CustomTab> CREATOR = new Creator<CustomTab>() {
        @Override
        public CustomTab createFromParcel(Parcel parcel) {
            return new CustomTab(parcel);
        }

        @Override
        public CustomTab[] newArray(int i) {
            return new CustomTab[i];
        }
    };
}
