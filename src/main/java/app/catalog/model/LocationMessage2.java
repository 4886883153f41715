/*
 * Holds one message attached to a location, read by Gson from the key on each field. Text fields
 * are strings, while created and modified are nullable Integers. writeToParcel writes them in a
 * fixed order that the Parcel constructor reads back.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationMessage2 implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("location_id")
    private String locationId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message")
    private String message;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("message_type")
    private String messageType;
    /**
     * A boxed Integer, so an absent or null JSON value stays null instead of 0.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("created")
    private Integer created;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("modified")
    private Integer modified;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(locationId);
        dest.writeString(message);
        dest.writeString(messageType);
        // Unlike writeInt, writeValue tags the value with its type and can write null, so a
        // missing timestamp comes back as null.
        dest.writeValue(created);
        dest.writeValue(modified);
    }

    protected LocationMessage2(Parcel in) {
        id = in.readString();
        locationId = in.readString();
        message = in.readString();
        messageType = in.readString();
        // readValue returns Object, hence the cast. A null written by writeToParcel comes back as
        // null.
        created = (Integer) in.readValue(Integer.class.getClassLoader());
        modified = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<LocationMessage2> CREATOR = new Creator<LocationMessage2>() {
        @Override
        public LocationMessage2 createFromParcel(Parcel in) {
            return new LocationMessage2(in);
        }

        @Override
        public LocationMessage2[] newArray(int size) {
            return new LocationMessage2[size];
        }
    };
}
