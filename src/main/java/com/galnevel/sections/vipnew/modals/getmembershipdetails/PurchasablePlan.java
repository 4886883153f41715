/*
 * Holds one membership plan that Gson parses from snake_case JSON keys, plus a local isSelected
 * flag. As a Parcelable, writeToParcel emits ten strings, two nested values and a selection byte.
 * The Parcel constructor reads them back in that same order, so a field added on one side must be
 * added on the other at the same position.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchasablePlan implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("plan_name")
    public String planName;
    @Expose
    @SerializedName("plan_subtitle")
    public String planSubtitle;
    @Expose
    @SerializedName("purchasable")
    public String purchasable;
    /**
     * Unlike the other fields this one is private; code outside the class reads and changes it
     * only through getMembershipCost and setMembershipCost.
     */
    @Expose
    @SerializedName("membership_cost")
    private String membershipCost;
    @Expose
    @SerializedName("membership_life")
    public String membershipLife;
    @Expose
    @SerializedName("membership_id")
    public String membershipId;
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

    public boolean isSelected = false;

    public PurchasablePlan(Parcel in) {
        id = in.readString();
        planName = in.readString();
        planSubtitle = in.readString();
        purchasable = in.readString();
        membershipCost = in.readString();
        membershipLife = in.readString();
        membershipId = in.readString();
        shortDesc = in.readString();
        longDesc = in.readString();
        termsConditions = in.readString();
        // Nested values carry their class name, so readValue needs PlanTheme's class loader to
        // rebuild the object. A null written by writeValue comes back as null.
        planTheme = (PlanTheme) in.readValue(PlanTheme.class.getClassLoader());
        benefits = (Benefits) in.readValue(Benefits.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        isSelected = in.readByte() != 0;
    }

    public String getMembershipCost() {
        return membershipCost;
    }

    public void setMembershipCost(String membershipCost) {
        this.membershipCost = membershipCost;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(planName);
        dest.writeString(planSubtitle);
        dest.writeString(purchasable);
        dest.writeString(membershipCost);
        dest.writeString(membershipLife);
        dest.writeString(membershipId);
        dest.writeString(shortDesc);
        dest.writeString(longDesc);
        dest.writeString(termsConditions);
        dest.writeValue(planTheme);
        dest.writeValue(benefits);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Gson uses a no-argument constructor when one exists, so a plan parsed from JSON starts
     * unselected.
     */
    public PurchasablePlan() {
        isSelected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PurchasablePlan> CREATOR = new Parcelable.Creator<PurchasablePlan>() {
        @Override
        public PurchasablePlan createFromParcel(Parcel in) {
            return new PurchasablePlan(in);
        }

        @Override
        public PurchasablePlan[] newArray(int size) {
            return new PurchasablePlan[size];
        }
    };
}
