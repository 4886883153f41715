/*
 * Carries a location's name, address, id and phone, read from JSON through the annotated keys, and
 * passes them between Android components as a Parcelable. countryCode and address_line_1 have no
 * @Expose and are filled in code; all six fields cross the Parcel.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationAddress implements Parcelable {


  @Expose
  @SerializedName("name")
  public String name;
  @Expose
  @SerializedName("address1")
  public String address1;
  @Expose
  @SerializedName("id")
  public String id;
  @Expose
  @SerializedName("phone")
  public String phone;
  public String countryCode;
  public String address_line_1;

  /**
   * Reads strings in the exact order that writeToParcel writes them; reordering either side shifts
   * every value into the wrong field.
   */
  public LocationAddress(Parcel in) {
    name = in.readString();
    address1 = in.readString();
    id = in.readString();
    phone = in.readString();
    countryCode = in.readString();
    address_line_1 = in.readString();

  }

  public static final Creator<LocationAddress> CREATOR = new Creator<LocationAddress>() {
    @Override
    public LocationAddress createFromParcel(Parcel in) {
      return new LocationAddress(in);
    }

    @Override
    public LocationAddress[] newArray(int size) {
      return new LocationAddress[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(address1);
    dest.writeString(id);
    dest.writeString(phone);
    dest.writeString(countryCode);
    dest.writeString(address_line_1);
  }

  public LocationAddress() {
  }


}
