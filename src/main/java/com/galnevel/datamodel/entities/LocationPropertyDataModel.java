/*
 * Holds one location's ordering settings and moves them between Android components as a Parcel or
 * by Java serialization. The settings cover service flags, charges, taxes, minimums and timezone,
 * plus a list of LocationPropertyTimingData rows. writeToParcel and the Parcel constructor are a
 * matched pair: the constructor reads back exactly what was written, in this order: an int id, 21
 * strings, the typed timing list, then two ints. CREATOR wraps that constructor so Android can
 * rebuild single instances and arrays. Almost every value, flags and charges included, is kept as
 * a raw string with no parsing; only id and the two charge minimums are ints.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationPropertyDataModel implements Serializable, Parcelable {

    private int id;
    private String timezone;
    private String offday;
    /**
     * The three service flags are stored as strings exactly as set; nothing here turns them into
     * booleans, so callers must compare the text.
     */
    private String is_pickup;
    private String is_delivery;
    private String is_dine_in;
    private String delivery_charge;
    private String tax;
    private String discount;
    private String min_order;
    private String location_id;
    private String created;
    private String modified;
    private String delivery_tax;
    private String delivery_vat;
    private String packaging_fee;
    private String packaging_tax;
    private String packaging_vat;
    private String vat;
    private String pickup_options;
    private String first_order_discount;
    private String timezone_name;
    /**
     * These two minimums are ints, unlike the string min_order, and are 0 until set or read from a
     * Parcel.
     */
    private int delivery_charge_min_order;
    private int packaging_charge_min_order;
    private String pickup_time;
    private String delivery_time;
    private String minOrderQuantity;
    private String minOrderErrorMsg;
    private String pickup_minimum_order;

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel; each read must line up with the
     * matching write, because a shifted read hands every later field the wrong value.
     */
    public LocationPropertyDataModel(Parcel in) {
        id = in.readInt();
        timezone = in.readString();
        offday = in.readString();
        is_pickup = in.readString();
        is_delivery = in.readString();
        is_dine_in = in.readString();
        delivery_charge = in.readString();
        tax = in.readString();
        discount = in.readString();
        min_order = in.readString();
        location_id = in.readString();
        created = in.readString();
        modified = in.readString();
        delivery_tax = in.readString();
        delivery_vat = in.readString();
        packaging_fee = in.readString();
        packaging_tax = in.readString();
        packaging_vat = in.readString();
        vat = in.readString();
        pickup_options = in.readString();
        first_order_discount = in.readString();
        timezone_name = in.readString();
        // Reads into the existing list rather than replacing it. Field initializers run before any
        // constructor body, so the list declared further down is already a non-null empty
        // ArrayList here. Each element is built through LocationPropertyTimingData.CREATOR.
        in.readTypedList(locationPropertyTimingDatas, LocationPropertyTimingData.CREATOR);
        // These two ints come after the list because writeToParcel writes them after the list.
        delivery_charge_min_order = in.readInt();
        packaging_charge_min_order = in.readInt();
    }

    /**
     * Leaves every string null and every int 0; the timing list still starts as an empty ArrayList
     * from its field initializer.
     */
    public LocationPropertyDataModel() {

    }

    public String getCreated() {
        return created;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public int getDelivery_charge_min_order() {
        return delivery_charge_min_order;
    }

    public String getDelivery_tax() {
        return delivery_tax;
    }

    public String getDelivery_vat() {
        return delivery_vat;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFirst_order_discount() {
        return first_order_discount;
    }

    public int getId() {
        return id;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public String getIs_dine_in() {
        return is_dine_in;
    }

    public String getIs_pickup() {
        return is_pickup;
    }

    /**
     * The list is declared here, below the getters, but it is still initialized before either
     * constructor runs.
     */
    private ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas = new ArrayList<LocationPropertyTimingData>();

    /**
     * Returns the live list, not a copy, so adding or removing items through it changes this model
     * and what writeToParcel sends.
     */
    public ArrayList<LocationPropertyTimingData> getLocationPropertyTimingData() {
        return locationPropertyTimingDatas;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getMin_order() {
        return min_order;
    }

    public String getModified() {
        return modified;
    }

    public String getOffday() {
        return offday;
    }

    public int getPackaging_charge_min_order() {
        return packaging_charge_min_order;
    }

    public String getPackaging_fee() {
        return packaging_fee;
    }

    public String getPackaging_tax() {
        return packaging_tax;
    }

    public String getPackaging_vat() {
        return packaging_vat;
    }

    public String getPickup_options() {
        return pickup_options;
    }

    public String getTax() {
        return tax;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezoneName() {
        return timezone_name;
    }

    public String getVat() {
        return vat;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public void setDelivery_charge_min_order(int delivery_charge_min_order) {
        this.delivery_charge_min_order = delivery_charge_min_order;
    }

    public void setDelivery_tax(String delivery_tax) {
        this.delivery_tax = delivery_tax;
    }

    public void setDelivery_vat(String delivery_vat) {
        this.delivery_vat = delivery_vat;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFirst_order_discount(String first_order_discount) {
        this.first_order_discount = first_order_discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_delivery(String is_delivery) {
        this.is_delivery = is_delivery;
    }

    public void setIs_dine_in(String is_dine_in) {
        this.is_dine_in = is_dine_in;
    }

    public void setIs_pickup(String is_pickup) {
        this.is_pickup = is_pickup;
    }

    /**
     * Replaces the list's contents while keeping the same list object when one exists, so
     * references taken earlier from the getter see the new items. Example: with 2 items stored,
     * passing a list of 3 leaves exactly those 3.
     */
    public void setLocationPropertyTimingData(ArrayList<LocationPropertyTimingData> locationPropertyTimingDatas) {
        if (this.locationPropertyTimingDatas != null) {
            this.locationPropertyTimingDatas.clear();
        } else {
            this.locationPropertyTimingDatas = new ArrayList<LocationPropertyTimingData>();
        }
        // addAll copies the caller's elements, so later changes to the caller's list do not reach
        // this model. A null argument throws NullPointerException. Passing the list returned by
        // the getter leaves it empty, because clear has already emptied that same object.
        this.locationPropertyTimingDatas.addAll(locationPropertyTimingDatas);
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setOffday(String offday) {
        this.offday = offday;
    }

    public void setPackaging_charge_min_order(int packaging_charge_min_order) {
        this.packaging_charge_min_order = packaging_charge_min_order;
    }

    public void setPackaging_fee(String packaging_fee) {
        this.packaging_fee = packaging_fee;
    }

    public void setPackaging_tax(String packaging_tax) {
        this.packaging_tax = packaging_tax;
    }

    public void setPackaging_vat(String packaging_vat) {
        this.packaging_vat = packaging_vat;
    }

    public void setPickup_options(String pickup_options) {
        this.pickup_options = pickup_options;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneName(String timezone_name) {
        this.timezone_name = timezone_name;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public void setMinOrderQuantity(String minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public String getMinOrderErrorMsg() {
        return minOrderErrorMsg;
    }

    public void setMinOrderErrorMsg(String minOrderErrorMsg) {
        this.minOrderErrorMsg = minOrderErrorMsg;
    }

    public String getPickup_minimum_order() {
        return pickup_minimum_order;
    }

    public void setPickup_minimum_order(String pickup_minimum_order) {
        this.pickup_minimum_order = pickup_minimum_order;
    }
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor; adding or moving a field
        // here needs the same change there.
        dest.writeInt(id);
        dest.writeString(timezone);
        dest.writeString(offday);
        dest.writeString(is_pickup);
        dest.writeString(is_delivery);
        dest.writeString(is_dine_in);
        dest.writeString(delivery_charge);
        dest.writeString(tax);
        dest.writeString(discount);
        dest.writeString(min_order);
        dest.writeString(location_id);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeString(delivery_tax);
        dest.writeString(delivery_vat);
        dest.writeString(packaging_fee);
        dest.writeString(packaging_tax);
        dest.writeString(packaging_vat);
        dest.writeString(vat);
        dest.writeString(pickup_options);
        dest.writeString(first_order_discount);
        dest.writeString(timezone_name);
        // writeTypedList writes the element count, then each element through
        // LocationPropertyTimingData.writeToParcel.
        dest.writeTypedList(locationPropertyTimingDatas);
        dest.writeInt(delivery_charge_min_order);
        dest.writeInt(packaging_charge_min_order);
    }

    /**
     * Android uses this when unparcelling; createFromParcel simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<LocationPropertyDataModel> CREATOR = new Creator<LocationPropertyDataModel>() {
        @Override
        public LocationPropertyDataModel createFromParcel(Parcel in) {
            return new LocationPropertyDataModel(in);
        }

        @Override
        public LocationPropertyDataModel[] newArray(int size) {
            // The array holds nulls until the caller fills it.
            return new LocationPropertyDataModel[size];
        }
    };

}
