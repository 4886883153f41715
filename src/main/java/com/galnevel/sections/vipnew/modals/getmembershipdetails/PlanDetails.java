/*
 * Describes one membership plan with its price, life, texts, theme, benefits, status summary,
 * claims and renew flag, and carries it through a Parcel. Strings are written directly. Nested
 * objects go through writeValue, so each is tagged and may be null. canRenew is written as a
 * single tri-state byte. The Parcel constructor reads everything back in the order writeToParcel
 * writes it, so reordering either side shifts every later field.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.vipnew.modals.Claims;

public class PlanDetails implements Parcelable {
  @Expose
  @SerializedName("id")
  public String id;
  @Expose
  @SerializedName("plan_name")
  public String planName;
  @Expose
  @SerializedName("purchasable")
  public Purchasable purchasable;
  @Expose
  @SerializedName("membership_cost")
  public String membershipCost;
  @Expose
  @SerializedName("membership_id")
  public String membershipId;
  @Expose
  @SerializedName("membership_life")
  public String membershipLife;
  @Expose
  @SerializedName("short_desc")
  public String shortDesc;
  @Expose
  @SerializedName("long_desc")
  public String longDesc;
  @Expose
  @SerializedName("term_of_use")
  public String termsConditions;
  @Expose
  @SerializedName("plan_theme")
  public PlanTheme planTheme;
  @Expose
  @SerializedName("benefits")
  public Benefits benefits;
  @Expose
  @SerializedName("plan_status_summary")
  public PlanStatusSummary planStatusSummary;
  @Expose
  @SerializedName("claims")
  public Claims claims;
  @Expose
  @SerializedName("can_renew")
  public Boolean canRenew;

  protected PlanDetails(Parcel in) {
    id = in.readString();
    planName = in.readString();
    // readValue needs the class loader to resolve the nested type's CREATOR. The result is cast
    // back because readValue returns Object.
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
    // Decodes the tri-state byte written below: 2 gives null, 0 gives false and any other value
    // gives true.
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
    // writeValue records either null or the object's type ahead of its content, which is what lets
    // the constructor cast readValue's result.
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
    // A Boolean has three states, so 0x02 stands for null while 0x01 and 0x00 carry true and
    // false. For example, a null canRenew writes 2 and reads back as null.
    if (canRenew == null) {
      dest.writeByte((byte) 0x02);
    } else {
      dest.writeByte((byte) (canRenew ? 0x01 : 0x00));
    }
  }
}
