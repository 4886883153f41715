package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Id and app id of a model. Subclasses write and read these first, before their own fields.
 */
public abstract class BaseModelData implements Serializable, Parcelable {
	private int id;
	private int mobapp_id;

	BaseModelData(int id, int mobapp_id) {
		this.id = id;
		this.mobapp_id = mobapp_id;
	}

	BaseModelData(Parcel in) {
		this.id = in.readInt();
		this.mobapp_id = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, mobapp_id must match BaseModelData(Parcel).
		dest.writeInt(this.id);
		dest.writeInt(this.mobapp_id);
	}
}
