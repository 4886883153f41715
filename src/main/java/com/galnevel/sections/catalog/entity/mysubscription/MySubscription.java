/*
 * Wraps one subscription record as Gson reads it from JSON, joining the subscription itself, its
 * item, plan, shipping address and next upcoming order under the keys named in @SerializedName.
 * getStatus turns the raw status text of the nested Subscription into a SubscriptionStatus that
 * carries a display label and a color resource. The class is Parcelable, so it can be passed
 * between Android components, and it writes each nested object as its own Parcelable.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.catalog.entity.SubscriptionShippingAddress;
import com.galnevel.smokinjoes.R;

public class MySubscription implements Parcelable {
    @Expose
    @SerializedName("Subscription")
    private Subscription subscription;

    @Expose
    @SerializedName("Item")
    private Item item;

    @Expose
    @SerializedName("SubscriptionPlan")
    private SubscriptionPlan subscriptionPlan;

    @Expose
    @SerializedName("ShippingAddress")
    private SubscriptionShippingAddress shippingAddress;

    @Expose
    @SerializedName("UpcomingOrder")
    private UpcomingOrder upcomingOrder;

    public MySubscription() {
    }

    public Item getItem() {
        return item;
    }

    public SubscriptionShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Needs a non-null subscription with a non-null status, or the first comparison throws
     * NullPointerException. Matching ignores case, so Paused and PAUSED both give PAUSE. Both
     * inactive and pending_approval map to PENDING, and any status not listed here also ends at
     * PENDING.
     */
    public MySubscription.SubscriptionStatus getStatus() {
        if (subscription.getSubscriptionStatus().equalsIgnoreCase("paused"))
            return MySubscription.SubscriptionStatus.PAUSE;
        else if (subscription.getSubscriptionStatus().equalsIgnoreCase("active"))
            return MySubscription.SubscriptionStatus.ACTIVE;
        else if (subscription.getSubscriptionStatus().equalsIgnoreCase("inactive") ||
                subscription.getSubscriptionStatus().equalsIgnoreCase("pending_approval"))
            return MySubscription.SubscriptionStatus.PENDING;
        else if (subscription.getSubscriptionStatus().equalsIgnoreCase("cancelled"))
            return MySubscription.SubscriptionStatus.CANCELLED;
        else if (subscription.getSubscriptionStatus().equalsIgnoreCase("completed"))
            return MySubscription.SubscriptionStatus.COMPLETED;
        else
            return MySubscription.SubscriptionStatus.PENDING;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public SubscriptionPlan getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public UpcomingOrder getUpcomingOrder() {
        return upcomingOrder;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setShippingAddress(SubscriptionShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setSubscriptionPlan(SubscriptionPlan subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    public void setUpcomingOrder(UpcomingOrder upcomingOrder) {
        this.upcomingOrder = upcomingOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five objects are written in a fixed order that the Parcel constructor reads back in
        // the same order; changing one side without the other mixes up the fields. A null field is
        // written as null and read back as null.
        dest.writeParcelable(this.subscription, flags);
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.subscriptionPlan, flags);
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeParcelable(this.upcomingOrder, flags);
    }

    protected MySubscription(Parcel in) {
        // Each readParcelable gets the class loader of the type it expects, so the nested CREATOR
        // can be found when the parcel is unmarshalled.
        this.subscription = in.readParcelable(Subscription.class.getClassLoader());
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.subscriptionPlan = in.readParcelable(SubscriptionPlan.class.getClassLoader());
        this.shippingAddress = in.readParcelable(SubscriptionShippingAddress.class.getClassLoader());
        this.upcomingOrder = in.readParcelable(UpcomingOrder.class.getClassLoader());
    }

    public static final Parcelable.Creator<MySubscription> CREATOR = new Parcelable.Creator<MySubscription>() {
        @Override
        public MySubscription createFromParcel(Parcel source) {
            return new MySubscription(source);
        }

        @Override
        public MySubscription[] newArray(int size) {
            return new MySubscription[size];
        }
    };

    /**
     * Each constant pairs an upper-case label with a color resource id for showing the status.
     * Several statuses share a color, so color alone cannot tell them apart.
     */
    public enum SubscriptionStatus {
        PAUSE("PAUSE", R.color.orange),    /* Orange */
        ACTIVE("ACTIVE", R.color.green),    /* Green */
        COMPLETED("COMPLETED", R.color.green),    /* Green */
        PENDING("PENDING", R.color.orange),    /* Orange  */
        CANCELLED("CANCELLED", R.color.red);    /* Red */

        private String label;
        private int color;

        SubscriptionStatus(String label, int color) {
            this.label = label;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public String getLabel() {
            return label;
        }

    }
}
