/*
 * Holds the transaction id, the activation, purchase and expiry times, and the source of a plan,
 * all kept as the raw Strings Gson reads. It carries them through a Parcel. writeToParcel and the
 * Parcel constructor handle the five strings in one fixed order, which both must keep.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanStatusSummary implements Parcelable {
  @Expose
  @SerializedName("txn_id")
  public String txnId;
  @Expose
  @SerializedName("activation_time")
  public String activationTime;
  @Expose
  @SerializedName("purchase_time")
  public String purchaseTime;
  @Expose
  @SerializedName("expiry_time")
  public String expiryTime;
  @Expose
  @SerializedName("source")
  public String source;

  /**
   * The field order here must match writeToParcel. Null strings round-trip as null.
   */
  protected PlanStatusSummary(Parcel in) {
    txnId = in.readString();
    activationTime = in.readString();
    purchaseTime = in.readString();
    expiryTime = in.readString();
    source = in.readString();
  }

  /**
   * PlanDetails relies on this when it reads its planStatusSummary with readValue.
   */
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

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(txnId);
    dest.writeString(activationTime);
    dest.writeString(purchaseTime);
    dest.writeString(expiryTime);
    dest.writeString(source);
  }
}
