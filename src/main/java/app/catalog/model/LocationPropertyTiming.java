/*
 * Holds one day's dine-in, pickup and delivery windows as start and end strings, linked to a
 * property by locationPropertyId, as read by Gson from each field's key. writeToParcel writes the
 * two ids, day as an int, then the six hour strings, and the Parcel constructor reads them back in
 * that order.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationPropertyTiming implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("location_property_id")
    private String locationPropertyId;
    /**
     * A primitive int, so a day absent from the JSON reads as 0, and it is parceled with writeInt
     * rather than as a string.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("day")
    private int day;
    /**
     * Hours stay as the strings received, and nothing here parses them or checks that a start
     * comes before its end.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("dinein_hours_start")
    private String dineinHoursStart;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("dinein_hours_end")
    private String dineinHoursEnd;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pickup_hours_start")
    private String pickupHoursStart;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pickup_hours_end")
    private String pickupHoursEnd;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_hours_start")
    private String deliveryHoursStart;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_hours_end")
    private String deliveryHoursEnd;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(locationPropertyId);
        dest.writeInt(day);
        dest.writeString(dineinHoursStart);
        dest.writeString(dineinHoursEnd);
        dest.writeString(pickupHoursStart);
        dest.writeString(pickupHoursEnd);
        dest.writeString(deliveryHoursStart);
        dest.writeString(deliveryHoursEnd);
    }

    /**
     * Each read must stay in step with writeToParcel. The int read for day sits between the two id
     * strings and the six hour strings.
     */
    protected LocationPropertyTiming(Parcel in) {
        id = in.readString();
        locationPropertyId = in.readString();
        day = in.readInt();
        dineinHoursStart = in.readString();
        dineinHoursEnd = in.readString();
        pickupHoursStart = in.readString();
        pickupHoursEnd = in.readString();
        deliveryHoursStart = in.readString();
        deliveryHoursEnd = in.readString();
    }

    /**
     * LocationProperty's Parcel constructor uses this creator once per element when it rebuilds
     * its timings list.
     */
    public static final Creator<LocationPropertyTiming> CREATOR = new Creator<LocationPropertyTiming>() {
        @Override
        public LocationPropertyTiming createFromParcel(Parcel in) {
            return new LocationPropertyTiming(in);
        }

        @Override
        public LocationPropertyTiming[] newArray(int size) {
            return new LocationPropertyTiming[size];
        }
    };
}
