/*
 * Carries four string identifiers that Gson fills from a JSON object and that Android can pass
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together.
 */
package com.galnevel.sections.torbevan.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionData implements Parcelable {

    @Expose
    @SerializedName("record_id")
    public String record_id;

    @Expose
    @SerializedName("apptab_id")
    public String apptab_id;

    @Expose
    @SerializedName("tab_id")
    public String tab_id;

    @Expose
    @SerializedName("screen_id")
    public String screen_id;

    /**
     * Reads positionally, so swapping any two lines here, or adding a field only here, shifts
     * every later value into the wrong field.
     */
    protected SectionData(Parcel in) {
        record_id = in.readString();
        apptab_id = in.readString();
        tab_id = in.readString();
        screen_id = in.readString();
    }

    public static final Creator<SectionData> CREATOR = new Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(record_id);
        dest.writeString(apptab_id);
        dest.writeString(tab_id);
        dest.writeString(screen_id);
    }
}
