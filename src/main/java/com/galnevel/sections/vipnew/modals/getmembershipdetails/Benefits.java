/*
 * Groups the privileges and discounts lists of a plan and carries them through a Parcel. Each list
 * is preceded by a byte, 0 for a null list and 1 for a list that follows. This keeps a null list
 * and an empty list distinct after unparceling.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Benefits implements Parcelable {

  @Expose
  @SerializedName("privileges")
  public List<Privilege> privileges = null;
  @Expose
  @SerializedName("discounts")
  public List<Discount> discounts = null;

  protected Benefits(Parcel in) {
    if (in.readByte() == 1) {
      privileges = new ArrayList<Privilege>();
      // readList fills the fresh ArrayList and uses Privilege's class loader to find that
      // Parcelable's CREATOR for each element.
      in.readList(privileges, Privilege.class.getClassLoader());
    } else {
      privileges = null;
    }
    if (in.readByte() == 1) {
      discounts = new ArrayList<Discount>();
      in.readList(discounts, Discount.class.getClassLoader());
    } else {
      discounts = null;
    }
  }

  public static final Creator<Benefits> CREATOR = new Creator<Benefits>() {
    @Override
    public Benefits createFromParcel(Parcel in) {
      return new Benefits(in);
    }

    @Override
    public Benefits[] newArray(int size) {
      return new Benefits[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (privileges == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      // writeList writes each element as a value, so every element must be a type Parcel can
      // write, here a Parcelable.
      dest.writeList(privileges);
    }
    if (discounts == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeList(discounts);
    }
  }
}
