/*
 * Models an online membership payment response parsed by Gson, with the purchased plan nested
 * under "data". It is Parcelable, and the Parcel constructor must read fields in the order
 * writeToParcel writes them: a status marker, two strings, the nested plan value, then the
 * description.
 */
package com.galnevel.sections.vipnew.modals.paymentonline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PojoMembershipPaymentSuccess implements Parcelable {
    @Expose
    @SerializedName("status")
    public Integer status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("data")
    public PurchasedPlanData purchasedPlanData;
    @Expose
    @SerializedName("description")
    public String description;

    protected PojoMembershipPaymentSuccess(Parcel in) {
        // A leading byte records whether status was null. A 0 means null and no int follows; any
        // other value means an int follows. For example, status 5 is written as byte 1 then int 5
        // and is read back as 5.
        status = in.readByte() == 0 ? null : in.readInt();
        message = in.readString();
        amount = in.readString();
        purchasedPlanData = (PurchasedPlanData) in.readValue(PurchasedPlanData.class.getClassLoader());
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeString(message);
        dest.writeString(amount);
        dest.writeValue(purchasedPlanData);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PojoMembershipPaymentSuccess> CREATOR = new Parcelable.Creator<PojoMembershipPaymentSuccess>() {
        @Override
        public PojoMembershipPaymentSuccess createFromParcel(Parcel in) {
            return new PojoMembershipPaymentSuccess(in);
        }

        @Override
        public PojoMembershipPaymentSuccess[] newArray(int size) {
            return new PojoMembershipPaymentSuccess[size];
        }
    };

}
