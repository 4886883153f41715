/*
 * Holds a location's ordering settings from JSON, such as pickup, delivery and dine-in flags,
 * charges, taxes, minimum orders, distance factors and a per-day list of LocationPropertyTiming
 * entries. Gson fills each field from its @SerializedName key, and routes three String flags and
 * one boolean through CustomBooleanDeserializer. writeToParcel writes 23 strings with one byte
 * placed among them, then eight floats, then the timing list. The Parcel constructor reads them
 * back in that exact sequence.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.core.api.CustomBooleanDeserializer;

import java.util.List;

public class LocationProperty implements Parcelable {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("timezone")
    private String timezone;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("offday")
    private String offday;
    /**
     * The named adapter decides how the raw JSON value becomes this field's value. isDineIn and
     * firstOrderDiscount also use it as Strings, while isDelivery uses it as a boolean.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("is_pickup")
    @com.google.gson.annotations.JsonAdapter(CustomBooleanDeserializer.class)
    private String isPickup;
    /**
     * The only boolean field. It is parceled as one byte, 1 for true and 0 for false, and any
     * nonzero byte reads back as true.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("is_delivery")
    @com.google.gson.annotations.JsonAdapter(CustomBooleanDeserializer.class)
    private boolean isDelivery;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("is_dine_in")
    @com.google.gson.annotations.JsonAdapter(CustomBooleanDeserializer.class)
    private String isDineIn;
    /**
     * Charges, taxes and minimum orders are kept as the strings received, so any arithmetic on
     * them requires the caller to parse them first.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_charge")
    private String deliveryCharge;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_tax")
    private String deliveryTax;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_vat")
    private String deliveryVat;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("packaging_fee")
    private String packagingFee;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("packaging_tax")
    private String packagingTax;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("packaging_vat")
    private String packagingVat;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("vat")
    private String vat;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("tax")
    private String tax;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("discount")
    private String discount;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("first_order_discount")
    @com.google.gson.annotations.JsonAdapter(CustomBooleanDeserializer.class)
    private String firstOrderDiscount;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("min_order")
    private String minOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pickup_min_order")
    private String pickupMinOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("max_cod_order")
    private String maxCodOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("location_id")
    private String locationId;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pickup_options")
    private String pickupOptions;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_time")
    private String deliveryTime;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pickup_time")
    private String pickupTime;
    /**
     * These eight values are primitive floats. A key absent from the JSON leaves 0.0 rather than
     * null, so a missing value cannot be told apart from an explicit zero.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_charge_min_order")
    private float deliveryChargeMinOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("packaging_charge_min_order")
    private float packagingChargeMinOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("conv_fee")
    private float convFee;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("min_cod_order")
    private float minCodOrder;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("cod_charge")
    private float codCharge;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("delivery_charges_per_km")
    private float deliveryChargesPerKm;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("min_distance")
    private float minDistance;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("driving_distance_factor")
    private float drivingDistanceFactor;
    /**
     * Starts null, and stays null when the JSON has no timing list or a null list was parceled.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("LocationPropertyTiming")
    private List<LocationPropertyTiming> timings = null;

    /**
     * Builds an empty instance, with timings null, strings null and floats 0.0.
     */
    public LocationProperty() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(timezone);
        dest.writeString(offday);
        dest.writeString(isPickup);
        // The boolean becomes a byte here. The constructor's readByte() != 0 must stay at the same
        // position, between isPickup and isDineIn.
        dest.writeByte((byte) (isDelivery ? 1 : 0));
        dest.writeString(isDineIn);
        dest.writeString(deliveryCharge);
        dest.writeString(deliveryTax);
        dest.writeString(deliveryVat);
        dest.writeString(packagingFee);
        dest.writeString(packagingTax);
        dest.writeString(packagingVat);
        dest.writeString(vat);
        dest.writeString(tax);
        dest.writeString(discount);
        dest.writeString(firstOrderDiscount);
        dest.writeString(minOrder);
        dest.writeString(pickupMinOrder);
        dest.writeString(maxCodOrder);
        dest.writeString(locationId);
        dest.writeString(pickupOptions);
        dest.writeString(deliveryTime);
        dest.writeString(pickupTime);
        // The floats follow all the strings. writeFloat stores the 32-bit value as is, so the
        // precision held in memory survives the round trip.
        dest.writeFloat(deliveryChargeMinOrder);
        dest.writeFloat(packagingChargeMinOrder);
        dest.writeFloat(convFee);
        dest.writeFloat(minCodOrder);
        dest.writeFloat(codCharge);
        dest.writeFloat(deliveryChargesPerKm);
        dest.writeFloat(minDistance);
        dest.writeFloat(drivingDistanceFactor);
        // The list comes last. writeTypedList stores no class name, so the reader must supply
        // LocationPropertyTiming.CREATOR.
        dest.writeTypedList(timings);
    }

    /**
     * Reads in exactly the write order. Swapping two adjacent float reads would silently exchange,
     * for example, convFee and minCodOrder, and moving the byte read would shift every later
     * string.
     */
    protected LocationProperty(Parcel in) {
        id = in.readString();
        timezone = in.readString();
        offday = in.readString();
        isPickup = in.readString();
        isDelivery = in.readByte() != 0;
        isDineIn = in.readString();
        deliveryCharge = in.readString();
        deliveryTax = in.readString();
        deliveryVat = in.readString();
        packagingFee = in.readString();
        packagingTax = in.readString();
        packagingVat = in.readString();
        vat = in.readString();
        tax = in.readString();
        discount = in.readString();
        firstOrderDiscount = in.readString();
        minOrder = in.readString();
        pickupMinOrder = in.readString();
        maxCodOrder = in.readString();
        locationId = in.readString();
        pickupOptions = in.readString();
        deliveryTime = in.readString();
        pickupTime = in.readString();
        deliveryChargeMinOrder = in.readFloat();
        packagingChargeMinOrder = in.readFloat();
        convFee = in.readFloat();
        minCodOrder = in.readFloat();
        codCharge = in.readFloat();
        deliveryChargesPerKm = in.readFloat();
        minDistance = in.readFloat();
        drivingDistanceFactor = in.readFloat();
        timings = in.createTypedArrayList(LocationPropertyTiming.CREATOR);
    }

    /**
     * Location2's readParcelable finds this creator through the class name stored in the parcel.
     */
    public static final Creator<LocationProperty> CREATOR = new Creator<LocationProperty>() {
        @Override
        public LocationProperty createFromParcel(Parcel in) {
            return new LocationProperty(in);
        }

        @Override
        public LocationProperty[] newArray(int size) {
            return new LocationProperty[size];
        }
    };
}
