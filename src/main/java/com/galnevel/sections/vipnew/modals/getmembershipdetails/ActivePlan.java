/*
 * Holds the active plan entry of a membership response and makes it Parcelable. A presence byte
 * goes ahead of each nullable Integer so that null survives the round trip. writeToParcel and the
 * Parcel constructor walk the four fields in the same order: apptabId, membershipStatus,
 * membershipId, planId.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivePlan implements Parcelable {
  @Expose
  @SerializedName("apptab_id")
  public Integer apptabId;
  @Expose
  @SerializedName("membership_status")
  public String membershipStatus;
  @Expose
  @SerializedName("membership_id")
  public String membershipId;
  @Expose
  @SerializedName("plan_id")
  public Integer planId;

  protected ActivePlan(Parcel in) {
    // A 0 byte means apptabId was null and no int follows; otherwise the next int is the value.
    if (in.readByte() == 0) {
      apptabId = null;
    } else {
      apptabId = in.readInt();
    }
    membershipStatus = in.readString();
    membershipId = in.readString();
    if (in.readByte() == 0) {
      planId = null;
    } else {
      planId = in.readInt();
    }
  }

  public static final Creator<ActivePlan> CREATOR = new Creator<ActivePlan>() {
    @Override
    public ActivePlan createFromParcel(Parcel in) {
      return new ActivePlan(in);
    }

    @Override
    public ActivePlan[] newArray(int size) {
      return new ActivePlan[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel has no nullable int, so a flag byte precedes the value. For example, null writes just
    // 0, while 42 writes 1 and then 42.
    if (apptabId == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeInt(apptabId);
    }
    dest.writeString(membershipStatus);
    dest.writeString(membershipId);
    if (planId == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeInt(planId);
    }
  }
}
