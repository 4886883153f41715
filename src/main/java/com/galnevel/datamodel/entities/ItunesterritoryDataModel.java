/*
 * Carries a territory id and name inside a parcelled track, writing and reading them in the same
 * order: id, then name.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The iTunes store territory of a track (MusicDataModel.itunes_territory_id), parcelled inside
 * the track.
 */
public class ItunesterritoryDataModel implements Serializable, Parcelable {

	/**
	 * Parcel uses CREATOR to rebuild instances, including arrays of them.
	 */
	public static final Parcelable.Creator<ItunesterritoryDataModel> CREATOR = new Parcelable.Creator<ItunesterritoryDataModel>() {
		public ItunesterritoryDataModel createFromParcel(Parcel in) {
			return new ItunesterritoryDataModel(in);
		}

		@Override
		public ItunesterritoryDataModel[] newArray(int size) {
			return new ItunesterritoryDataModel[size];
		}
	};

	private int id;
	private String name;

	public ItunesterritoryDataModel() {

	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match ItunesterritoryDataModel(Parcel); a mismatch would read the name
	 * into the wrong field.
	 */
	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(id);
		out.writeString(name);
	}

	public ItunesterritoryDataModel(Parcel in) {
		id = in.readInt();
		name = in.readString();
	}

}
