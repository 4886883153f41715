/*
 * Describes one location as Gson reads it from JSON. Address, contact, coordinates and flags are
 * all kept as strings, alongside nested LocationProperty, Country2 and Currency objects and lists
 * of LocationMessage2 and CatalogItem entries. Fields are public and mutable, so callers read and
 * set them directly. writeToParcel writes the strings, then the three nested objects, then the two
 * lists. The Parcel constructor reads them back in that order, and each nested value is handled by
 * its own class's parcel code.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Location2 implements Parcelable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    public String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("apptab_id")
    public String apptabId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("name")
    public String name;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("branch")
    public String branch;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("address1")
    public String address1;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("address2")
    public String address2;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("city")
    public String city;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("state")
    public String state;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("zipcode")
    public String zipcode;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("phone")
    public String phone;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("public_mobile")
    public String publicMobile;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("email")
    public String email;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("latitude")
    public String latitude;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("longitude")
    public String longitude;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("radius")
    public String radius;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("mobapp_id")
    public String mobappId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("non_outlet_location")
    public String nonOutletLocation;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("is_privilege_allowed")
    public String isPrivilegeAllowed;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pre_order_enabled")
    public String preOrderEnabled;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("tags")
    public String tags;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("location_image")
    public String locationImage;
    /**
     * Nested objects use capitalized JSON keys, unlike the snake_case strings above, and a missing
     * key leaves the reference null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LocationProperty")
    public LocationProperty locationProperty;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Country")
    public Country2 country;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Currency")
    public Currency currency;
    /**
     * Both lists start null rather than empty. An absent JSON key leaves null, so callers must
     * check before iterating.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LocationMessage")
    public List<LocationMessage2> locationMessages = null;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LocationsCatalog")
    public List<CatalogItem> locationCatalogs = null;

    /**
     * Builds an instance without a Parcel and leaves every field null.
     */
    public Location2() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(apptabId);
        dest.writeString(name);
        dest.writeString(branch);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipcode);
        dest.writeString(phone);
        dest.writeString(publicMobile);
        dest.writeString(email);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(radius);
        dest.writeString(mobappId);
        dest.writeString(nonOutletLocation);
        dest.writeString(isPrivilegeAllowed);
        dest.writeString(preOrderEnabled);
        dest.writeString(tags);
        dest.writeString(locationImage);
        // writeParcelable records the object's class name before its data so the reader can find
        // the matching CREATOR. A null value is written as a null marker and read back as null.
        dest.writeParcelable(locationProperty, flags);
        dest.writeParcelable(country, flags);
        dest.writeParcelable(currency, flags);
        // writeTypedList writes the size and then each element, or -1 for a null list.
        // createTypedArrayList turns -1 back into null, so a null list does not become empty.
        dest.writeTypedList(locationMessages);
        dest.writeTypedList(locationCatalogs);
    }

    /**
     * Must mirror writeToParcel field for field. One extra or missing read misaligns everything
     * after it.
     */
    protected Location2(Parcel in) {
        id = in.readString();
        apptabId = in.readString();
        name = in.readString();
        branch = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        state = in.readString();
        zipcode = in.readString();
        phone = in.readString();
        publicMobile = in.readString();
        email = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readString();
        mobappId = in.readString();
        nonOutletLocation = in.readString();
        isPrivilegeAllowed = in.readString();
        preOrderEnabled = in.readString();
        tags = in.readString();
        locationImage = in.readString();
        // readParcelable needs a class loader that can resolve the class name stored in the
        // parcel, so each call passes the loader of that model class.
        locationProperty = in.readParcelable(LocationProperty.class.getClassLoader());
        country = in.readParcelable(Country2.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        // writeTypedList stores no class names, so the element CREATOR must be passed in
        // explicitly.
        locationMessages = in.createTypedArrayList(LocationMessage2.CREATOR);
        locationCatalogs = in.createTypedArrayList(CatalogItem.CREATOR);
    }

    public static final Creator<Location2> CREATOR = new Creator<Location2>() {
        @Override
        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        @Override
        public Location2[] newArray(int size) {
            return new Location2[size];
        }
    };
}
