/*
 * One time slot with start and end strings and an int id. Gson can read it, and it can be passed
 * between Android components through either Serializable or Parcelable.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogueUnavailableTimeSlot implements Serializable, Parcelable
{

	/**
	 * A fixed serialVersionUID keeps Java-serialized slots readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5365886310912564352L;

	@Expose
	@SerializedName(value = "hours_end")
	private String hoursEnd;

	@Expose
	@SerializedName(value = "hours_start")
	private String hoursStart;

	@Expose
	@SerializedName(value = "id")
	private int id;

	public String getHoursEnd() {
		return hoursEnd;
	}

	public String getHoursStart() {
		return hoursStart;
	}

	public int getId() {
		return id;
	}

	public void setHoursEnd(String hoursEnd) {
		this.hoursEnd = hoursEnd;
	}

	public void setHoursStart(String hoursStart) {
		this.hoursStart = hoursStart;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, hoursStart and hoursEnd in that order with writeValue, which boxes id to Integer
	 * and tags each value with its type. createFromParcel must read them back in the same order.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags ) {

		dest.writeValue(id);
		dest.writeValue(hoursStart);
		dest.writeValue(hoursEnd);

	}

	/**
	 * Static CREATOR that Android uses to rebuild a slot, or an array of slots, from a Parcel.
	 */
	public static final Parcelable.Creator<CatalogueUnavailableTimeSlot> CREATOR = new Parcelable.Creator<CatalogueUnavailableTimeSlot>() {
		public CatalogueUnavailableTimeSlot createFromParcel(Parcel in) {
			CatalogueUnavailableTimeSlot mOrderItem = new CatalogueUnavailableTimeSlot();
			// readValue returns the Integer that was written, and the cast unboxes it. The
			// class-loader argument plays no part for built-in types such as Integer and String.
			mOrderItem.id = (int) in.readValue(int.class.getClassLoader());
			mOrderItem.hoursStart = (String) in.readValue(String.class.getClassLoader());
			mOrderItem.hoursEnd = (String) in.readValue(String.class.getClassLoader());
			return mOrderItem;
		}

		public CatalogueUnavailableTimeSlot[] newArray(int size) {
			return (new CatalogueUnavailableTimeSlot[size]);
		}
	};
}
