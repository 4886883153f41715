/*
 * Holds one background image record that Gson reads from JSON, with each field bound to a
 * snake_case key, and carries it through Android parcels. writeToParcel and the Parcel constructor
 * handle the same four strings in the same order: id, apptabId, tabId, image. The CREATOR rebuilds
 * each instance through that constructor.
 */
package apptab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class BackgroundImage implements Parcelable {
    @Expose @SerializedName("id")
    public String id;
    @Expose @SerializedName("apptab_id")
    public String apptabId;
    @Expose @SerializedName("tab_id")
    public String tabId;
    @Expose @SerializedName("image")
    public String image;

    /**
     * No-arg constructor, used by Gson or by callers that set the public fields themselves.
     */
    public BackgroundImage() {
    }

    /**
     * The reads must follow the write order exactly. All four fields are strings, so swapping two
     * reads would quietly exchange their values instead of failing.
     */
    protected BackgroundImage(Parcel in) {
        id = in.readString();
        apptabId = in.readString();
        tabId = in.readString();
        image = in.readString();
    }

    // Reports the JSON model name instead of the class name
    @Override
    public String toString() {
        return "BackgroundImageDataModel(id=" + getId() + ", apptabId=" + getApptabId() + ", tabId=" + getTabId()
                + ", image=" + getImage() + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptabId);
        dest.writeString(tabId);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            return new BackgroundImage[size];
        }
    };
}
