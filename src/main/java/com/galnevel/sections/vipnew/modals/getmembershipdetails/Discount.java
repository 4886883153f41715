package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * One discount entry within Benefits. All its fields are kept as strings, including discount and
 * discountType.
 */
public class Discount implements Parcelable {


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
  @c_2("discount")
  public String discount;
  @a_2
  @c_2("discount_type")
  public String discountType;
  @a_2
  @c_2("term_of_use")
  public String termsConditions;


  /**
   * Reads the nine strings in the same order writeToParcel writes them. A null string comes back
   * as null.
   */
  protected Discount(Parcel in) {
    id = in.readString();
    name = in.readString();
    shortDesc = in.readString();
    longDesc = in.readString();
    icon = in.readString();
    locationId = in.readString();
    discount = in.readString();
    discountType = in.readString();
    termsConditions = in.readString();
  }

  public static final Creator<Discount> CREATOR = new Creator<Discount>() {
    @Override
    public Discount createFromParcel(Parcel in) {
      return new Discount(in);
    }

    @Override
    public Discount[] newArray(int size) {
      return new Discount[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Keep this order identical to the constructor. A field added in one place and not the other
   * shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(shortDesc);
    dest.writeString(longDesc);
    dest.writeString(icon);
    dest.writeString(locationId);
    dest.writeString(discount);
    dest.writeString(discountType);
    dest.writeString(termsConditions);
  }
}
