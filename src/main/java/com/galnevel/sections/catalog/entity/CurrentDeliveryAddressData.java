/*
 * Carries the chosen delivery address between Android components as a Parcelable: ids, text parts,
 * a display line, a Base64 string, coordinates and an int case marker. Only shipping_id,
 * sub_locality and display_address have @SerializedName, so other fields map by their own names
 * under name-based mapping. writeToParcel and the Parcel constructor must handle the sixteen
 * values in the same order, because a Parcel stores no field names.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrentDeliveryAddressData implements Parcelable {

    @SerializedName(value = "shipping_id")
    private String shippingAddressID;


    private String locality;

    @SerializedName(value = "sub_locality")
    private String subLocality;

    /**
     * Several private strings share one declaration, and all start null.
     */
    private String
            city,
            flat,
            street,
            postal,
            state;

    /**
     * These three ids are public and have no accessors, yet they are still written to and read
     * from the Parcel.
     */
    public String
            locality_id,
            sub_locality_id;
    public String location_locality_id;

    /**
     * Kept as an opaque string, and this class never encodes or decodes it.
     */
    private String selectedAddressBase64;

    @SerializedName(value = "display_address")
    private String displayAddress;

    /**
     * Coordinates default to 0, so an address whose coordinates were never set reads as 0, 0
     * rather than as unset.
     */
    private double
            latitude = 0,
            longitude = 0;

    /**
     * Stays -1 until setAddressCase runs, and any value survives parcelling through writeInt and
     * readInt.
     */
    private int addressCase = -1;

    /**
     * Leaves all text fields null, the coordinates at 0 and addressCase at -1 until setters run.
     */
    public CurrentDeliveryAddressData() {
    }

    public int getAddressCase() {
        return addressCase;
    }

    public String getCity() {
        return city;
    }


    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getFlat() {
        return flat;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostal() {
        return postal;
    }

    public String getSelectedAddressBase64() {
        return selectedAddressBase64;
    }

    public String getShippingAddressID() {
        return shippingAddressID;
    }

    /**
     * There is no setter for state, so it is filled only by the Parcel constructor or by
     * reflective mapping.
     */
    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getSubLocality() {
        return subLocality;
    }


    public void setAddressCase(int addressCase) {
        this.addressCase = addressCase;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public void setDisplayAddress(String displayAddress) {
        this.displayAddress = displayAddress;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setSelectedAddressBase64(String selectedAddressBase64) {
        this.selectedAddressBase64 = selectedAddressBase64;
    }

    public void setShippingAddressID(String shippingAddressID) {
        this.shippingAddressID = shippingAddressID;
    }


    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeString accepts null, so text fields that were never set travel as null and come back as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int i) {
		dest.writeString(shippingAddressID);
		dest.writeString(locality);
		dest.writeString(subLocality);
		dest.writeString(city);
		dest.writeString(flat);
		dest.writeString(street);
		dest.writeString(postal);
		dest.writeString(state);
		// The three public ids go after the eight private text fields, and the Parcel constructor
		// reads them at the same position.
		dest.writeString(locality_id);
		dest.writeString(sub_locality_id);
		dest.writeString(location_locality_id);


		dest.writeString(selectedAddressBase64);
		dest.writeString(displayAddress);
		// The primitives follow the strings. Moving any write here without moving the matching
		// read in the Parcel constructor shifts every later value.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(addressCase);

	}

	/**
	 * Static CREATOR that Android uses to rebuild the address through the protected Parcel
	 * constructor.
	 */
	public static final Creator<CurrentDeliveryAddressData> CREATOR = new Parcelable.Creator<CurrentDeliveryAddressData>() {
        public CurrentDeliveryAddressData createFromParcel(Parcel in) {
            return new CurrentDeliveryAddressData(in);
        }

        public CurrentDeliveryAddressData[] newArray(int size) {
            return new CurrentDeliveryAddressData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: eleven strings, then two more strings, two
     * doubles and an int. Example: if another write were inserted after postal, the read for state
     * here would receive that value instead.
     */
    protected CurrentDeliveryAddressData(Parcel in) {
		shippingAddressID = in.readString();
		locality = in.readString();
		subLocality = in.readString();
		city = in.readString();
		flat = in.readString();
		street = in.readString();
		postal = in.readString();
		state = in.readString();
		locality_id=in.readString();
		sub_locality_id=in.readString();
		location_locality_id=in.readString();

		selectedAddressBase64 = in.readString();
		displayAddress = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		addressCase = in.readInt();
	}
}
