/*
 * Holds one proximity alert record: an int id plus eight strings for the time window, radius,
 * start and end dates, message, and created and modified stamps, each with a getter and setter. It
 * declares both Serializable and Parcelable, with a CREATOR that builds instances through the
 * Parcel constructor.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProximityalertDataModel implements Serializable, Parcelable {

	public static final Parcelable.Creator<ProximityalertDataModel> CREATOR = new Parcelable.Creator<ProximityalertDataModel>() {
		public ProximityalertDataModel createFromParcel(Parcel in) {
			return new ProximityalertDataModel(in);
		}

		@Override
		public ProximityalertDataModel[] newArray(int size) {
			return new ProximityalertDataModel[size];
		}
	};

	private int id;
	private String timeFrom;
	private String timeTo;
	/**
	 * radius is stored as text, like the times and dates. Nothing in this class parses or
	 * range-checks it, so callers that need a number must convert it themselves.
	 */
	private String radius;
	private String created;
	private String modified;
	private String endDate;
	private String message;
	private String startDate;

	public String getCreated() {
		return created;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getModified() {
		return modified;
	}

	public String getRadius() {
		return radius;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}

	/**
	 * Returns 0 because no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

	}

	public ProximityalertDataModel(Parcel in) {

	}

}
