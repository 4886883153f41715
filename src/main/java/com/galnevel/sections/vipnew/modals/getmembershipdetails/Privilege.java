package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * One privilege entry inside Benefits. Unlike Discount, it has no discount or discountType fields.
 */
public class Privilege implements Parcelable {


  @a_2
  @c_2("id")
  public String id;
  @a_2
  @c_2("name")
  public String name;
  @a_2
  @c_2("short_desc")
  public String shortDesc;
  @a_2
  @c_2("long_desc")
  public String longDesc;
  @a_2
  @c_2("icon")
  public String icon;
  @a_2
  @c_2("location_id")
  public String locationId;
  @a_2
  @c_2("term_of_use")
  public String termsConditions;


  /**
   * Reads the seven strings in the order writeToParcel writes them.
   */
  protected Privilege(Parcel in) {
    id = in.readString();
    name = in.readString();
    shortDesc = in.readString();
    longDesc = in.readString();
    icon = in.readString();
    locationId = in.readString();
    termsConditions = in.readString();
  }

  public static final Creator<Privilege> CREATOR = new Creator<Privilege>() {
    @Override
    public Privilege createFromParcel(Parcel in) {
      return new Privilege(in);
    }

    @Override
    public Privilege[] newArray(int size) {
      return new Privilege[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must stay in the same order as the constructor, or values land in the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(shortDesc);
    dest.writeString(longDesc);
    dest.writeString(icon);
    dest.writeString(locationId);
    dest.writeString(termsConditions);
  }
}
