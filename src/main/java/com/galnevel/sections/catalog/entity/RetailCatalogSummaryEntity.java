/*
 * Carries an order's summary figures as strings: a URL, the currency, subtotal, discount, tax,
 * delivery and packaging charges, and the total. Gson fills them from the snake_case JSON keys
 * named on each field. Instances pass between Android components either by Java serialization or
 * as a Parcelable. writeToParcel writes the eight fields in one fixed order, and CREATOR reads
 * them back in that same order into a new instance, so the two sequences must change together.
 * Amounts stay as received text, and nothing here parses or checks them.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RetailCatalogSummaryEntity implements Serializable, Parcelable {
    /**
     * Fixed so that Java-serialized copies stay readable; changing it makes earlier serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1080595505099924149L;
    /**
     * Android finds this field by name when unparceling, so it must stay public, static and called
     * CREATOR.
     */
    public final static Parcelable.Creator<RetailCatalogSummaryEntity> CREATOR =
            new Parcelable.Creator<RetailCatalogSummaryEntity>() {


                @Override
                public RetailCatalogSummaryEntity createFromParcel(Parcel in) {
                    // Built through the implicit no-argument constructor, then the private fields
                    // are assigned directly, which the nested anonymous class is allowed to do.
                    RetailCatalogSummaryEntity instance = new RetailCatalogSummaryEntity();
                    // Each readValue consumes the value written by the matching writeValue;
                    // reading in any other order would put, for example, the currency into url.
                    instance.url = ((String) in.readValue((String.class.getClassLoader())));
                    instance.currency = ((String) in.readValue((String.class.getClassLoader())));
                    instance.orderSubTotal = ((String) in.readValue((String.class.getClassLoader())));
                    instance.orderDiscount = ((String) in.readValue((String.class.getClassLoader())));
                    instance.orderTax = ((String) in.readValue((String.class.getClassLoader())));
                    instance.deliveryCharge = ((String) in.readValue((String.class.getClassLoader())));
                    instance.packagingCharge = ((String) in.readValue((String.class.getClassLoader())));
                    instance.totalAmount = ((String) in.readValue((String.class.getClassLoader())));
                    return instance;
                }

                @Override
                public RetailCatalogSummaryEntity[] newArray(int size) {
                    return (new RetailCatalogSummaryEntity[size]);
                }

            };

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("order_sub_total")
    @Expose
    private String orderSubTotal;

    @SerializedName("order_discount")
    @Expose
    private String orderDiscount;

    @SerializedName("order_tax")
    @Expose
    private String orderTax;

    @SerializedName("delivery_charge")
    @Expose
    private String deliveryCharge;

    @SerializedName("packaging_charge")
    @Expose
    private String packagingCharge;

    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    public String getCurrency() {
        return currency;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getOrderDiscount() {
        return orderDiscount;
    }

    public String getOrderSubTotal() {
        return orderSubTotal;
    }

    public String getOrderTax() {
        return orderTax;
    }

    public String getPackagingCharge() {
        return packagingCharge;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getUrl() {
        return url;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public void setOrderDiscount(String orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public void setOrderSubTotal(String orderSubTotal) {
        this.orderSubTotal = orderSubTotal;
    }

    public void setOrderTax(String orderTax) {
        this.orderTax = orderTax;
    }

    public void setPackagingCharge(String packagingCharge) {
        this.packagingCharge = packagingCharge;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each entry with its type, so a null field comes back as null; the order
        // must match the reads in createFromParcel.
        parcel.writeValue(url);
        parcel.writeValue(currency);
        parcel.writeValue(orderSubTotal);
        parcel.writeValue(orderDiscount);
        parcel.writeValue(orderTax);
        parcel.writeValue(deliveryCharge);
        parcel.writeValue(packagingCharge);
        parcel.writeValue(totalAmount);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }
}
