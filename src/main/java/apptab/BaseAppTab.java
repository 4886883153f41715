/*
 * Holds the fields that every app tab shares, including a nested Tab and BackgroundImage, read
 * from JSON by Gson and passed between Android components as a Parcelable. Each subclass calls
 * this class's writeToParcel and Parcel constructor first and then appends its own data. The base
 * part of a parcel therefore has a fixed layout that all subclasses depend on: four strings, one
 * flag byte, then the two nested parcelables.
 */
package apptab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.api.CustomBooleanDeserializer;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class BaseAppTab implements Parcelable {

    @Expose @SerializedName("id")
    public String id;
    @Expose @SerializedName("tab_id")
    public String tabId;
    @Expose @SerializedName("icon")
    public String icon;
    @Expose @SerializedName("tabCustomName")
    public String tabCustomName;
    /**
     * The show_section value goes through CustomBooleanDeserializer instead of Gson's default
     * boolean parsing.
     */
    @Expose @JsonAdapter(CustomBooleanDeserializer.class) @SerializedName("show_section")
    public boolean showSection;
    @Expose @SerializedName("Tab")
    public Tab tab;
    @Expose @SerializedName("BackgroundImageDataModel")
    public BackgroundImage backgroundimage;

    public BaseAppTab() {
    }

    /**
     * Subclasses read their own data right after this call, so this constructor must consume
     * exactly what writeToParcel writes, or every later read shifts.
     */
    protected BaseAppTab(Parcel in) {
        id = in.readString();
        tabId = in.readString();
        icon = in.readString();
        tabCustomName = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        showSection = in.readByte() != 0;
        tab = in.readParcelable(Tab.class.getClassLoader());
        backgroundimage = in.readParcelable(BackgroundImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tabId);
        dest.writeString(icon);
        dest.writeString(tabCustomName);
        dest.writeByte((byte) (showSection ? 1 : 0));
        // writeParcelable records each nested object's class before its data, and a null tab or
        // background image reads back as null.
        dest.writeParcelable(tab, flags);
        dest.writeParcelable(backgroundimage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseAppTab> CREATOR = new Creator<BaseAppTab>() {
        @Override
        public BaseAppTab createFromParcel(Parcel in) {
            return new BaseAppTab(in);
        }

        @Override
        public BaseAppTab[] newArray(int size) {
            return new BaseAppTab[size];
        }
    };

}
