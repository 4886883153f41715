/*
 * Extends the base tab with a list of activity placeholders taken from the "Activity" JSON key. In
 * a parcel, the base fields are followed by one int that gives the list size, and reading rebuilds
 * that many empty placeholders.
 */
package apptab.activity;

import android.os.Parcel;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityAppTab extends BaseAppTab {
    @Expose

    @SerializedName("Activity")
    List<ActivityPlaceholder> activities;

    public ActivityAppTab() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only the size is written, because the placeholders hold no fields. For example, a list
        // of three activities writes 3 and reads back as three new placeholders.
        dest.writeInt(activities == null ? 0 : activities.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ActivityAppTab(Parcel in) {
        super(in);
        // One placeholder per written count. A null list that was written reads back as empty, not
        // null.
        activities = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            activities.add(new ActivityPlaceholder());
        }
    }

    public static final Creator<ActivityAppTab> CREATOR = new Creator<ActivityAppTab>() {
        @Override
        public ActivityAppTab createFromParcel(Parcel in) {
            return new ActivityAppTab(in);
        }

        @Override
        public ActivityAppTab[] newArray(int size) {
            return new ActivityAppTab[size];
        }
    };
}
