/*
 * Describes one privilege of a plan, with all seven fields parsed by Gson as Strings, and carries
 * it through a Parcel. writeToParcel and the Parcel constructor walk the fields in the same order.
 * A field added to one but not the other shifts every field after it.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Privilege implements Parcelable {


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
  @SerializedName("term_of_use")
  public String termsConditions;


  /**
   * Mirrors writeToParcel field for field. A null String comes back as null.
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

  /**
   * Benefits relies on this CREATOR, found through Privilege's class loader, when it reads its
   * privileges list.
   */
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
