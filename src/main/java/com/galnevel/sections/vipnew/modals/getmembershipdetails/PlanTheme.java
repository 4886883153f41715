/*
 * Holds a plan's background and text colours as hex strings without the leading '#', and turns
 * them into Android colour ints on demand. Both strings travel through a Parcel, background first
 * and then text.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanTheme implements Parcelable {
  @Expose
  @SerializedName("color_background")
  private String colorBackground;
  @Expose
  @SerializedName("color_text")
  private String colorText;

  protected PlanTheme(Parcel in) {
    colorBackground = in.readString();
    colorText = in.readString();
  }

  public static final Creator<PlanTheme> CREATOR = new Creator<PlanTheme>() {
    @Override
    public PlanTheme createFromParcel(Parcel in) {
      return new PlanTheme(in);
    }

    @Override
    public PlanTheme[] newArray(int size) {
      return new PlanTheme[size];
    }
  };

  /**
   * Prefixes '#' and lets Color.parseColor convert the string. For example, "FF0000" becomes
   * "#FF0000", giving 0xFFFF0000. A null or malformed value makes parseColor throw
   * IllegalArgumentException.
   */
  public int getBackGroundColor() {
    return Color.parseColor("#"+colorBackground);
  }

  public int getTextColor() {
    return Color.parseColor("#"+colorText);
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(colorBackground);
    dest.writeString(colorText);
  }
}
