/*
 * Describes one discount of a plan, including the discount amount and its type, with every field
 * parsed by Gson as a String, and carries it through a Parcel. writeToParcel and the Parcel
 * constructor handle the nine strings in the same fixed order. A new field must go in at the same
 * position in both, or every later field is read shifted.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Discount implements Parcelable {


  @Expose
  @SerializedName("id")
  public String id;
  @Expose
  @SerializedName("name")
  public String name;
  @Expose
  @SerializedName("short_desc")
  public String shortDesc;
  @Expose
  @SerializedName("long_desc")
  public String longDesc;
  @Expose
  @SerializedName("icon")
  public String icon;
  @Expose
  @SerializedName("location_id")
  public String locationId;
  @Expose
  @SerializedName("discount")
  public String discount;
  @Expose
  @SerializedName("discount_type")
  public String discountType;
  @Expose
  @SerializedName("term_of_use")
  public String termsConditions;


  protected Discount(Parcel in) {
    // The read order mirrors writeToParcel exactly. A null String written there comes back as null
    // here.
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

  /**
   * Android uses this to rebuild Discount elements, including when Benefits reads its discounts
   * list with this class's loader.
   */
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
