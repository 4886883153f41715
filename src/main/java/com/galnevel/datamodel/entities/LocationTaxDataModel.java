/*
 * Holds a location's tax values (id, VAT, tax, tax id, discount) as strings. The Parcel
 * constructor reads tax_id, vat and tax in the same order writeToParcel writes them, and CREATOR
 * delegates to that constructor.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LocationTaxDataModel implements Parcelable, Serializable {
    private String locationID;
    private String vat;
    private String tax_id;
    private String tax;
    private String discount;

    /**
     * Reads tax_id, vat and tax in the order writeToParcel writes them.
     */
    public LocationTaxDataModel(Parcel in) {
        tax_id = in.readString();
        vat = in.readString();
        tax = in.readString();
    }

    /**
     * Android's factory for unparcelling; it delegates to the Parcel constructor.
     */
    public static final Creator<LocationTaxDataModel> CREATOR = new Creator<LocationTaxDataModel>() {
        @Override
        public LocationTaxDataModel createFromParcel(Parcel in) {
            return new LocationTaxDataModel(in);
        }

        @Override
        public LocationTaxDataModel[] newArray(int size) {
            return new LocationTaxDataModel[size];
        }
    };

    /**
     * Leaves all five strings null until set.
     */
    public LocationTaxDataModel() {

    }

    public String getDiscount() {
        return discount;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getTax() {
        return tax;
    }

    /**
     * Exposes the tax_id field under a camel-case name; setTaxId is its pair.
     */
    public String getTaxId() {
        return tax_id;
    }

    public String getVat() {
        return vat;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLocationID(String locationID) {
        this.locationID = locationID;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTaxId(String tax_id) {
        this.tax_id = tax_id;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor's reads.
        dest.writeString(tax_id);
        dest.writeString(vat);
        dest.writeString(tax);
    }
}
