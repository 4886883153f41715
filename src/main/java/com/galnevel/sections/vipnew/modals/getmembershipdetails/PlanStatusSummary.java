package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Time and source details for a plan. Every field, including the times, is kept as a string.
 */
public class PlanStatusSummary implements Parcelable {
  @a_2
  @c_2("txn_id")
  public String txnId;
  @a_2
  @c_2("activation_time")
  public String activationTime;
  @a_2
  @c_2("purchase_time")
  public String purchaseTime;
  @a_2
  @c_2("expiry_time")
  public String expiryTime;
  @a_2
  @c_2("source")
  public String source;

  /**
   * Reads the five strings in the order writeToParcel writes them.
   */
  protected PlanStatusSummary(Parcel in) {
    txnId = in.readString();
    activationTime = in.readString();
    purchaseTime = in.readString();
    expiryTime = in.readString();
    source = in.readString();
  }

  public static final Creator<PlanStatusSummary> CREATOR = new Creator<PlanStatusSummary>() {
    @Override
    public PlanStatusSummary createFromParcel(Parcel in) {
      return new PlanStatusSummary(in);
    }

    @Override
    public PlanStatusSummary[] newArray(int size) {
      return new PlanStatusSummary[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Keep this in step with the constructor; reordering one side swaps the values read back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(txnId);
    dest.writeString(activationTime);
    dest.writeString(purchaseTime);
    dest.writeString(expiryTime);
    dest.writeString(source);
  }
}
