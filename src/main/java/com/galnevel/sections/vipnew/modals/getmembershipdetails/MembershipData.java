/*
 * Holds the three plan lists of a membership response (current, purchasable and expired) and
 * carries them through a Parcel. Current and expired entries share the PlanDetails type, while
 * purchasable ones use PurchasablePlan. Each list is written as a presence byte, 0 for null and 1
 * for present, followed by the list. The Parcel constructor reads the three lists in the same
 * order, so a null list stays null and an empty list comes back as an empty ArrayList.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MembershipData implements Parcelable {
  @Expose
  @SerializedName("current_plans")
  public List<PlanDetails> listCurrentPlans = null;

  @Expose
  @SerializedName("purchasable_plans")
  public List<PurchasablePlan> listPurchasablePlans = null;

  @Expose
  @SerializedName("expired_plans")
  public List<PlanDetails> listExpiredPlans = null;

  protected MembershipData(Parcel in) {
    if (in.readByte() == 1) {
      listCurrentPlans = new ArrayList<PlanDetails>();
      // The class loader lets readList find the PlanDetails CREATOR for every element; the same
      // loader serves the expired list below.
      in.readList(listCurrentPlans, PlanDetails.class.getClassLoader());
    } else {
      listCurrentPlans = null;
    }
    if (in.readByte() == 1) {
      listPurchasablePlans = new ArrayList<PurchasablePlan>();
      in.readList(listPurchasablePlans, PurchasablePlan.class.getClassLoader());
    } else {
      listPurchasablePlans = null;
    }
    if (in.readByte() == 1) {
      listExpiredPlans = new ArrayList<PlanDetails>();
      in.readList(listExpiredPlans, PlanDetails.class.getClassLoader());
    } else {
      listExpiredPlans = null;
    }
  }

  public static final Creator<MembershipData> CREATOR = new Creator<MembershipData>() {
    @Override
    public MembershipData createFromParcel(Parcel in) {
      return new MembershipData(in);
    }

    @Override
    public MembershipData[] newArray(int size) {
      return new MembershipData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (listCurrentPlans == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      // The constructor tests the byte written before each list with == 1 to decide whether a list
      // follows.
      dest.writeList(listCurrentPlans);
    }
    if (listPurchasablePlans == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeList(listPurchasablePlans);
    }
    if (listExpiredPlans == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeList(listExpiredPlans);
    }
  }
}
