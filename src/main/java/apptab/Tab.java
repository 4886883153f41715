/*
 * Holds a tab's id, icon and name from JSON and parcels them as three strings. The write and read
 * orders match, and the CREATOR rebuilds each Tab through the Parcel constructor.
 */
package apptab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Tab implements Parcelable {
    @Expose @SerializedName("id")
    public String id;
    @Expose @SerializedName("icon")
    public String icon;
    @Expose @SerializedName("tabName")
    public String tabName;

    /**
     * Reads the fields in the order writeToParcel writes them: id, icon, tabName.
     */
    protected Tab(Parcel in) {
        id = in.readString();
        icon = in.readString();
        tabName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(tabName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
