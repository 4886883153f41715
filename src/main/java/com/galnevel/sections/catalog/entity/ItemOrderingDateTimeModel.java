/*
 * Describes when an item is to be ordered: either a preorder with a date and time text, or a slot
 * booking with start and end times in milliseconds and as text, plus a weekday. It can travel
 * through Java serialization, through Gson via the annotated keys, and through Android Parcels.
 * Parcel writing and reading go field by field in one fixed order, so writeToParcel and the Parcel
 * constructor must change together. The three value constructors each fill a different subset and
 * leave the rest at false, 0 or null.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemOrderingDateTimeModel implements Serializable, Parcelable {
  @Expose
  @SerializedName("isPreorder")
  private boolean isPreorder;

  @Expose
  @SerializedName("isSlotBooking")
  private boolean isSlotBooking;

  @Expose
  @SerializedName("orderDateMillis")
  private long orderDateMillis;

  @Expose
  @SerializedName("slotStartTimeMillis")
  private long slotStartTimeMillis;

  @Expose
  @SerializedName("slotEndTimeMillis")
  private long slotEndTimeMillis;


  @Expose
  @SerializedName("slotStartTimeText")
  private String slotStartTimeText;

  @Expose
  @SerializedName("slotEndTimeText")
  private String slotEndTimeText;

  @Expose
  @SerializedName("orderTimeText")
  private String orderTimeText;

  @Expose
  @SerializedName("slotWeekDay")
  private int slotWeekday;

  /**
   * Fixed id for Java serialization; changing it makes previously serialized instances unreadable.
   */
  private static final long serialVersionUID = 6243129432189150521L;

  /**
   * Required by Parcelable to rebuild single instances and arrays from a Parcel.
   */
  public final static Creator<ItemOrderingDateTimeModel> CREATOR = new Creator<ItemOrderingDateTimeModel>() {

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public ItemOrderingDateTimeModel createFromParcel(Parcel in) {
      return new ItemOrderingDateTimeModel(in);
    }

    @Override
    public ItemOrderingDateTimeModel[] newArray(int size) {
      return (new ItemOrderingDateTimeModel[size]);
    }

  };

  protected ItemOrderingDateTimeModel(Parcel in) {
    // Each readValue returns a boxed object that the cast unboxes, in the same order writeToParcel
    // wrote them.
    this.isPreorder = ((boolean) in.readValue((boolean.class.getClassLoader())));
    this.isSlotBooking = ((boolean) in.readValue((boolean.class.getClassLoader())));
    this.orderDateMillis = ((long) in.readValue((long.class.getClassLoader())));
    this.slotStartTimeMillis = ((long) in.readValue((long.class.getClassLoader())));
    this.slotEndTimeMillis = ((long) in.readValue((long.class.getClassLoader())));
    this.slotStartTimeText = ((String) in.readValue((String.class.getClassLoader())));
    this.slotEndTimeText = ((String) in.readValue((String.class.getClassLoader())));
    this.orderTimeText = ((String) in.readValue((String.class.getClassLoader())));
    this.slotWeekday = ((int) in.readValue((String.class.getClassLoader())));
  }

  /**
   * Autoboxes the primitive, so it is never null.
   */
  public Boolean getIsPreorder() {
    return isPreorder;
  }

  public boolean getIsSlotBooking() {
    return isSlotBooking;
  }

  public long getOrderDateMillis() {
    return orderDateMillis;
  }

  public String getOrderTimeText() {
    return orderTimeText;
  }

  public long getSlotEndTimeMillis() {
    return slotEndTimeMillis;
  }

  public String getSlotEndTimeText() {
    return slotEndTimeText;
  }

  public long getSlotStartTimeMillis() {
    return slotStartTimeMillis;
  }

  public String getSlotStartTimeText() {
    return slotStartTimeText;
  }

  public int getSlotWeekday() {
    return slotWeekday;
  }

  public void setIsPreorder(boolean isPreorder) {
    this.isPreorder = isPreorder;
  }

  public void setIsSlotBooking(boolean isSlotBooking) {
    this.isSlotBooking = isSlotBooking;
  }

  public void setOrderDateMillis(long orderDateMillis) {
    this.orderDateMillis = orderDateMillis;
  }

  public void setOrderTimeText(String orderTimeText) {
    this.orderTimeText = orderTimeText;
  }

  public void setSlotEndTimeMillis(long slotEndTimeMillis) {
    this.slotEndTimeMillis = slotEndTimeMillis;
  }

  public void setSlotEndTimeText(String slotEndTimeText) {
    this.slotEndTimeText = slotEndTimeText;
  }

  public void setSlotStartTimeMillis(long slotStartTimeMillis) {
    this.slotStartTimeMillis = slotStartTimeMillis;
  }

  public void setSlotStartTimeText(String slotStartTimeText) {
    this.slotStartTimeText = slotStartTimeText;
  }

  public void setSlotWeekday(int slotWeekday) {
    this.slotWeekday = slotWeekday;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // writeValue tags each value with its type, which lets null strings round-trip and lets
    // readValue restore the matching boxed type.
    parcel.writeValue(isPreorder);
    parcel.writeValue(isSlotBooking);
    parcel.writeValue(orderDateMillis);
    parcel.writeValue(slotStartTimeMillis);
    parcel.writeValue(slotEndTimeMillis);
    parcel.writeValue(slotStartTimeText);
    parcel.writeValue(slotEndTimeText);
    parcel.writeValue(orderTimeText);
    parcel.writeValue(slotWeekday);
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special contents flag is reported.
    return 0;
  }

  /**
   * Slot booking with explicit start and end times and a weekday; the order date, preorder flag
   * and order time text stay at their defaults.
   */
  public ItemOrderingDateTimeModel(boolean isSlotBooking,
      String slotStartTimeText,
      String slotEndTimeText,
      long slotStartTimeMillis,
      long slotEndTimeMillis,
      int slotWeekday) {
    this.isSlotBooking = isSlotBooking;
    this.slotStartTimeText = slotStartTimeText;
    this.slotEndTimeText = slotEndTimeText;
    this.slotStartTimeMillis = slotStartTimeMillis;
    this.slotEndTimeMillis = slotEndTimeMillis;
    this.slotWeekday = slotWeekday;
  }

  /**
   * Slot booking keyed by order date with text times only; the millisecond slot times and the
   * weekday stay 0.
   */
  public ItemOrderingDateTimeModel(boolean isSlotBooking,
      long orderDateMillis,
      String slotStartTimeText,
      String slotEndTimeText) {
    this.isSlotBooking = isSlotBooking;
    this.orderDateMillis = orderDateMillis;
    this.slotStartTimeText = slotStartTimeText;
    this.slotEndTimeText = slotEndTimeText;
  }

  /**
   * Preorder form; the slot fields stay false, 0 or null.
   */
  public ItemOrderingDateTimeModel(boolean isPreorder,long orderDateMillis, String orderTimeText) {
    this.isPreorder = isPreorder;
    this.orderDateMillis = orderDateMillis;
    this.orderTimeText = orderTimeText;
  }

  /**
   * Leaves every field at its default for callers that fill it through setters.
   */
  public ItemOrderingDateTimeModel() {

  }
}
