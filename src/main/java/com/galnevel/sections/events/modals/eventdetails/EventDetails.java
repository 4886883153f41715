/*
 * Models the event record that Gson maps from the response's data key, and makes it Parcelable so
 * it can be passed between Android components. Parcelling is positional: writeToParcel emits every
 * field in a fixed sequence and the Parcel constructor consumes them in that same sequence, so any
 * field added, removed or reordered must change both methods together. Nullable boxed numbers and
 * the reward list are each preceded by a one-byte presence flag. Strings and the Object and
 * Country fields rely on Parcel's own null handling.
 */
package com.galnevel.sections.events.modals.eventdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;

import java.util.ArrayList;
import java.util.List;

public class EventDetails implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptab_id;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Boxed so that a missing JSON value stays null rather than 0, which is why it needs a
     * presence flag when parcelled.
     */
    @SerializedName("startDate")
    @Expose
    public Long startDate;
    @SerializedName("endDate")
    @Expose
    public Long endDate;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;
    @SerializedName("phone_number")
    @Expose
    public String phone_number;
    @SerializedName("timezone")
    @Expose
    public String timezone;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives. It is parcelled with
     * writeValue, which succeeds only for value types Parcel knows how to write.
     */
    @SerializedName("city")
    @Expose
    public Object city;
    @SerializedName("country_id")
    @Expose
    public String country_id;
    @SerializedName("venue")
    @Expose
    public String venue;
    @SerializedName("ticketURL")
    @Expose
    public String ticketURL;
    @SerializedName("img")
    @Expose
    public String img;
    @SerializedName("imgThumb")
    @Expose
    public String imgThumb;
    @SerializedName("is_reserved")
    @Expose
    public String is_reserved;
    @SerializedName("location_id")
    @Expose
    public String location_id;
    @SerializedName("custom_button")
    @Expose
    public String custom_button;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("last_date_of_event")
    @Expose
    public String last_date_of_event;
    @SerializedName("event_interval")
    @Expose
    public String event_interval;
    @SerializedName("is_recurring")
    @Expose
    public String is_recurring;
    @SerializedName("event_count")
    @Expose
    public String event_count;
    @SerializedName("reward_id")
    @Expose
    public String reward_id;
    @SerializedName("event_id")
    @Expose
    public String event_id;
    @SerializedName("Country")
    @Expose
    public Country country;
    @SerializedName("buy_ticket")
    @Expose
    public Integer buy_ticket;
    @SerializedName("Reward")
    @Expose
    public List<ZaltaVoGetRedeemsModel> listRewards = null;

    protected EventDetails(Parcel in) {
        id = in.readString();
        apptab_id = in.readString();
        title = in.readString();
        description = in.readString();
        // A flag byte of 0 means null was written and no long follows. For a startDate of 42 the
        // writer put 1 and then 42, so the reader takes the flag, then the long, before moving on
        // to endDate's flag.
        if (in.readByte() == 0) {
            startDate = null;
        } else {
            startDate = in.readLong();
        }
        if (in.readByte() == 0) {
            endDate = null;
        } else {
            endDate = in.readLong();
        }
        latitude = in.readString();
        longitude = in.readString();
        phone_number = in.readString();
        timezone = in.readString();
        // Mirrors writeValue(city). readValue reads the type tag written with the value and
        // rebuilds it, returning null if null was written.
        city = in.readValue(Object.class.getClassLoader());
        country_id = in.readString();
        venue = in.readString();
        ticketURL = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        is_reserved = in.readString();
        location_id = in.readString();
        custom_button = in.readString();
        url = in.readString();
        last_date_of_event = in.readString();
        event_interval = in.readString();
        is_recurring = in.readString();
        event_count = in.readString();
        reward_id = in.readString();
        event_id = in.readString();
        // The cast holds because writeValue wrote a Country through its Parcelable support. The
        // class loader given lets Parcel locate Country's CREATOR.
        country = (Country) in.readValue(Country.class.getClassLoader());
        if (in.readByte() == 0) {
            buy_ticket = null;
        } else {
            buy_ticket = in.readInt();
        }
        // This flag is compared with 1 exactly, whereas the other flags treat any nonzero byte as
        // present. The writer only emits 0 or 1, so both forms agree. readList appends into the
        // fresh list, so an empty list comes back empty, not null.
        if (in.readByte() == 0x01) {
            listRewards = new ArrayList<ZaltaVoGetRedeemsModel>();
            in.readList(listRewards, ZaltaVoGetRedeemsModel.class.getClassLoader());
        } else {
            listRewards = null;
        }
    }

    public static final Creator<EventDetails> CREATOR = new Creator<EventDetails>() {
        @Override
        public EventDetails createFromParcel(Parcel in) {
            return new EventDetails(in);
        }

        @Override
        public EventDetails[] newArray(int size) {
            return new EventDetails[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptab_id);
        dest.writeString(title);
        dest.writeString(description);
        // Writes a presence flag before each nullable boxed number, because unboxing a null for
        // writeLong or writeInt would throw NullPointerException.
        if (startDate == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(startDate);
        }
        if (endDate == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(endDate);
        }
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(phone_number);
        dest.writeString(timezone);
        dest.writeValue(city);
        dest.writeString(country_id);
        dest.writeString(venue);
        dest.writeString(ticketURL);
        dest.writeString(img);
        dest.writeString(imgThumb);
        dest.writeString(is_reserved);
        dest.writeString(location_id);
        dest.writeString(custom_button);
        dest.writeString(url);
        dest.writeString(last_date_of_event);
        dest.writeString(event_interval);
        dest.writeString(is_recurring);
        dest.writeString(event_count);
        dest.writeString(reward_id);
        dest.writeString(event_id);
        dest.writeValue(country);
        if (buy_ticket == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(buy_ticket);
        }
        if (listRewards == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each element with writeValue, so every reward object must be of a
            // type Parcel can write, such as a Parcelable.
            dest.writeList(listRewards);
        }
    }
}
