/*
 * Holds four fan fields mapped from JSON by Gson and carries them across Android parcels. The
 * creator reads back the values that writeToParcel writes, in the same order.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FanQrData implements Parcelable, Cloneable {

    private static final long serialVersionUID = 4920559624541819195L;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("fan_id")
    @Expose
    private String fanId;
    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives, such as a string or a number,
     * and the parcel code passes it through writeValue.
     */
    @SerializedName("mobile")
    @Expose
    private Object mobile;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The fanId
     */
    public String getFanId() {
        return fanId;
    }

    /**
     * @param fanId The fan_id
     */
    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    /**
     * @return The mobile
     */
    public Object getMobile() {
        return mobile;
    }

    /**
     * @param mobile The mobile
     */
    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Rebuilds an instance through the implicit no-argument constructor, reading fanId, name,
     * email and mobile in the order writeToParcel writes them; a value written as null comes back
     * as null.
     */
    public static final Parcelable.Creator<FanQrData> CREATOR = new Parcelable.Creator<FanQrData>() {
        @Override
        public FanQrData createFromParcel(Parcel in) {
            FanQrData instance = new FanQrData();
            instance.fanId = (String) in.readValue(String.class.getClassLoader());
            instance.name = (String) in.readValue(String.class.getClassLoader());
            instance.email = (String) in.readValue(String.class.getClassLoader());
            instance.mobile = in.readValue(Object.class.getClassLoader());
            return instance;
        }

        @Override
        public FanQrData[] newArray(int size) {
            return new FanQrData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field goes through writeValue, which records the value's type along with it. Nulls and
     * the untyped mobile value therefore come back as written, provided Parcel supports mobile's
     * runtime type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fanId);
        dest.writeValue(name);
        dest.writeValue(email);
        dest.writeValue(mobile);

    }
}
