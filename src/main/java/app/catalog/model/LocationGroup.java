/*
 * Extends BaseAppTab with a list of Location2 entries. The list is written after the base class's
 * own parcel data and read back after super(in), so both sides keep the base data first.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import java.util.List;

public class LocationGroup extends BaseAppTab {

    /**
     * Package-private with no accessor in this class. It is null when the parcel held a null list.
     */
    List<Location2> locations;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.locations);
    }

    protected LocationGroup(Parcel in) {
        super(in);
        locations = in.createTypedArrayList(Location2.CREATOR);
    }

    public static final Parcelable.Creator<LocationGroup> CREATOR = new Parcelable.Creator<LocationGroup>() {
        @Override
        public LocationGroup createFromParcel(Parcel in) {
            return new LocationGroup(in);
        }

        @Override
        public LocationGroup[] newArray(int size) {
            return new LocationGroup[size];
        }
    };
}
