package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;
import com.galnevel.sections.vipnew.modals.Claims;

public class PlanDetails implements Parcelable {
  @a_2
  @c_2("id")
  public String id;
  @a_2
  @c_2("plan_name")
  public String planName;
  @a_2
  @c_2("purchasable")
  public Purchasable purchasable;
  @a_2
  @c_2("membership_cost")
  public String membershipCost;
  @a_2
  @c_2("membership_id")
  public String membershipId;
  @a_2
  @c_2("membership_life")
  public String membershipLife;
  @a_2
  @c_2("short_desc")
  public String shortDesc;
  @a_2
  @c_2("long_desc")
  public String longDesc;
  @a_2
  @c_2("term_of_use")
  public String termsConditions;
  @a_2
  @c_2("plan_theme")
  public PlanTheme planTheme;
  @a_2
  @c_2("benefits")
  public Benefits benefits;
  @a_2
  @c_2("plan_status_summary")
  public PlanStatusSummary planStatusSummary;
  @a_2
  @c_2("claims")
  public Claims claims;
  @a_2
  @c_2("can_renew")
  public Boolean canRenew;

  protected PlanDetails(Parcel in) {
    id = in.readString();
    planName = in.readString();
    // Each readValue result is cast back to its field type. The cast must match the object that
    // writeValue wrote at the same position, or it throws.
    purchasable = (Purchasable) in.readValue(Purchasable.class.getClassLoader());
    membershipCost = in.readString();
    membershipId = in.readString();
    membershipLife = in.readString();
    shortDesc = in.readString();
    longDesc = in.readString();
    termsConditions = in.readString();
    planTheme = (PlanTheme) in.readValue(PlanTheme.class.getClassLoader());
    benefits = (Benefits) in.readValue(Benefits.class.getClassLoader());
    planStatusSummary = (PlanStatusSummary) in.readValue(PlanStatusSummary.class.getClassLoader());
    claims = (Claims) in.readValue(Claims.class.getClassLoader());
    // canRenew is stored as one of three bytes: 2 for null, 1 for true and 0 for false. Any other
    // nonzero byte also reads as true.
    byte canRenewVal = in.readByte();
    canRenew = canRenewVal == 0x02 ? null : canRenewVal != 0x00;
  }

  public static final Creator<PlanDetails> CREATOR = new Creator<PlanDetails>() {
    @Override
    public PlanDetails createFromParcel(Parcel in) {
      return new PlanDetails(in);
    }

    @Override
    public PlanDetails[] newArray(int size) {
      return new PlanDetails[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(planName);
    // writeValue tags each nested object with its type. That lets a null purchasable, planTheme,
    // benefits, planStatusSummary or claims be written and read back as null.
    dest.writeValue(purchasable);
    dest.writeString(membershipCost);
    dest.writeString(membershipId);
    dest.writeString(membershipLife);
    dest.writeString(shortDesc);
    dest.writeString(longDesc);
    dest.writeString(termsConditions);
    dest.writeValue(planTheme);
    dest.writeValue(benefits);
    dest.writeValue(planStatusSummary);
    dest.writeValue(claims);
    // 0x02 stands for null, because a plain true or false byte cannot hold it.
    if (canRenew == null) {
      dest.writeByte((byte) 0x02);
    } else {
      dest.writeByte((byte) (canRenew ? 0x01 : 0x00));
    }
  }
}
