package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the models that keep their own ids. It holds no fields and writes nothing,
 * so a subclass may call super.writeToParcel first and still read only its own fields back.
 */
public class BaseDataModel implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
