/*
 * Common base for tab-data entities: an id, an owning mobapp_id and created and modified strings.
 * Subclasses write these four first by calling super.writeToParcel and read them first by calling
 * super(in).
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class BaseClassTabData implements Serializable, Parcelable {
	private int id;
	private int mobapp_id;
	private String created;
	private String modified;

	/**
	 * Package-private, like the other two constructors: only classes in this package can extend
	 * it.
	 */
	BaseClassTabData(int id, int mobapp_id, String created, String modified) {

		this.id = id;
		this.mobapp_id = mobapp_id;
		this.created = created;
		this.modified = modified;
	}

	public String getCreated() {
		return created;
	}

	public int getId() {
		return id;
	}

	public int getMobapp_id() {
		return mobapp_id;
	}

	public String getModified() {
		return modified;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Parcelling part
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order fixes the first four Parcel values; BaseClassTabData(Parcel) reads them in
		// the same order.
		dest.writeInt(this.id);
		dest.writeInt(this.mobapp_id);
		dest.writeString(this.created);
		dest.writeString(this.modified);
	}

	BaseClassTabData() {
	}

	BaseClassTabData(Parcel in) {
		this.id = in.readInt();
		this.mobapp_id = in.readInt();
		this.created = in.readString();
		this.modified = in.readString();
	}

}
