/*
 * Describes one event: title, description, dates, venue and location strings, import and external
 * ids, a sort order, a nested CountryDataModel and a ticket model. getSection and getType return
 * fixed values for every instance. writeToParcel writes the base part, then the country as a
 * nested Parcelable, then the scalar fields, and the Parcel constructor reads them in the same
 * order, so the two lists must change together. Dates, coordinates and the phone number are kept
 * as strings, and nothing here parses them.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;

import java.io.Serializable;

public class EventDataModel extends BaseClassTabData implements Serializable, Parcelable, IPhotoData {
    /**
     * writeToParcel does not write this public field, so an instance rebuilt from a Parcel has it
     * null.
     */
    public ZaltaVoGetRedeemsModel ticketData;
    private CountryDataModel countryData;
    private String title, description, startDate, endDate, city, country_id, venue, ticketURL, img, imgThumb, latitude, longitude, phoneNo, eventId;
    /**
     * timezone is an int here, whereas CountryDataModel keeps its timezone as a string.
     */
    private int importSiteId, importArtistId, fbId, gigatoolsId, timezone;

    /**
     * Parceled between city and country_id, not next to the other ints, and both sides must keep
     * it there.
     */
    private int sortOrder;

    @Override
    public int getSection() {
        // Returns 10 for every instance, whatever its fields hold.
        return 10;
    }

    @Override
    public int getType() {
        // Returns 7 for every instance, regardless of the type passed to the constructor.
        return 7;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes the tab fields to the base class; the event fields stay at their defaults until their
     * setters are called.
     */
    public EventDataModel(int type, int action, String name, String content) {
        super(type, action, name, content);
    }

    public String getCity() {
        return city;
    }

    public CountryDataModel getCountryData() {
        return countryData;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEventId() {
        return eventId;
    }

    public int getFbId() {
        return fbId;
    }

    public int getGigatoolsId() {
        return gigatoolsId;
    }

    public String getImg() {
        return img;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public int getImportArtistId() {
        return importArtistId;
    }

    public int getImportSiteId() {
        return importSiteId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTicketURL() {
        return ticketURL;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getTitle() {
        return title;
    }

    public String getVenue() {
        return venue;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryData(CountryDataModel countryData) {
        this.countryData = countryData;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setFbId(int fbId) {
        this.fbId = fbId;
    }

    public void setGigatoolsId(int gigatoolsId) {
        this.gigatoolsId = gigatoolsId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public void setImportArtistId(int importArtistId) {
        this.importArtistId = importArtistId;
    }

    public void setImportSiteId(int importSiteId) {
        this.importSiteId = importSiteId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTicketURL(String ticketURL) {
        this.ticketURL = ticketURL;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        // writeParcelable records the class name before the country's own fields, so a null
        // countryData is also accepted and comes back as null.
        parcel.writeParcelable(countryData, flag);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(startDate);
        // This second write of startDate is matched by the second read in the Parcel constructor;
        // the two lines must be kept or dropped together, or every later field shifts by one.
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(city);
        parcel.writeInt(sortOrder);
        parcel.writeString(country_id);
        parcel.writeString(venue);
        parcel.writeString(ticketURL);
        parcel.writeString(img);
        parcel.writeString(imgThumb);
        parcel.writeInt(importSiteId);
        parcel.writeInt(importArtistId);
        parcel.writeInt(fbId);
        parcel.writeInt(gigatoolsId);
        parcel.writeInt(timezone);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(phoneNo);
        parcel.writeString(eventId);

    }

    /**
     * Reads the base part first through super(parcel), then the same sequence writeToParcel
     * produced.
     */
    public EventDataModel(Parcel parcel) {
        super(parcel);
        // CountryDataModel's class loader lets the framework resolve the nested class named in the
        // parcel and find its CREATOR.
        countryData = parcel.readParcelable(CountryDataModel.class.getClassLoader());
        title = parcel.readString();
        description = parcel.readString();
        startDate = parcel.readString();
        startDate = parcel.readString();
        endDate = parcel.readString();
        city = parcel.readString();
        sortOrder = parcel.readInt();
        country_id = parcel.readString();
        venue = parcel.readString();
        ticketURL = parcel.readString();
        img = parcel.readString();
        imgThumb = parcel.readString();
        importSiteId = parcel.readInt();
        importArtistId = parcel.readInt();
        fbId = parcel.readInt();
        gigatoolsId = parcel.readInt();
        timezone = parcel.readInt();
        latitude = parcel.readString();
        longitude = parcel.readString();
        phoneNo = parcel.readString();
        eventId = parcel.readString();
    }

    public static final Parcelable.Creator<EventDataModel> CREATOR = new Parcelable.Creator<EventDataModel>() {
        @Override
        public EventDataModel createFromParcel(Parcel parcel) {
            return new EventDataModel(parcel);
        }

        @Override
        public EventDataModel[] newArray(int i) {
            return new EventDataModel[i];
        }
    };


    /**
     * Lets code create an empty event and fill it with setters.
     */
    public EventDataModel(){

    }
}
