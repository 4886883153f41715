package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * One membership plan. Fields are written and read in one fixed order, so a new field must go in
 * at the same position in both writeToParcel and the Parcel constructor.
 */
public class PurchasablePlan implements Parcelable {

    @a_2
    @c_2("id")
    public String id;
    @a_2
    @c_2("plan_name")
    public String planName;
    @a_2
    @c_2("plan_subtitle")
    public String planSubtitle;
    @a_2
    @c_2("purchasable")
    public String purchasable;
    @a_2
    @c_2("membership_cost")
    private String membershipCost;
    @a_2
    @c_2("membership_life")
    public String membershipLife;
    @a_2
    @c_2("membership_id")
    public String membershipId;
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

    /**
     * This field carries no annotations, unlike the fields above. It still travels through the
     * parcel as the last byte.
     */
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
        planTheme = (PlanTheme) in.readValue(PlanTheme.class.getClassLoader());
        benefits = (Benefits) in.readValue(Benefits.class.getClassLoader());
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * membershipCost is private, so outside code reads and changes the cost only through this
     * getter and setter.
     */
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
     * Used when the plan is built without a parcel; every other field starts null.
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
