/*
 * Holds the ids that tie a catalog to its app, tab and location, plus a pre-order flag, all kept
 * as strings. It implements Parcelable by writing the six strings in declaration order and reading
 * them back in that same order, and carries Gson annotations for JSON mapping.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogDataModel implements Serializable, Parcelable {

	/**
	 * These five fields carry no Gson annotations, so by default Gson matches them to JSON keys by
	 * their field names, such as apptab_id.
	 */
	private String id, apptab_id, mobapp_id, location_id, catalog_id;

	@Expose
	@SerializedName("pre_order_enabled")
	private String preOrderEnabled;

	public String getId() {
		return id;
	}

	public String getApptab_id() {
		return apptab_id;
	}

	public String getMobapp_id() {
		return mobapp_id;
	}

	public String getLocation_id() {
		return location_id;
	}

	public String getCatalog_id() {
		return catalog_id;
	}

	/**
	 * Returned as the raw string; any meaning of its value is left to the caller.
	 */
	public String getPreOrderEnabled() {
		return preOrderEnabled;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setApptab_id(String apptab_id) {
		this.apptab_id = apptab_id;
	}

	public void setMobapp_id(String mobapp_id) {
		this.mobapp_id = mobapp_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public void setPreOrderEnabled(String preOrderEnabled) {
		this.preOrderEnabled = preOrderEnabled;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(apptab_id);
		dest.writeString(mobapp_id);
		dest.writeString(location_id);
		dest.writeString(catalog_id);
		dest.writeString(preOrderEnabled);

	}
	
	public CatalogDataModel(Parcel in) {
		id = in.readString();
		apptab_id = in.readString();
		mobapp_id = in.readString();
		location_id = in.readString();
		catalog_id = in.readString();
		preOrderEnabled = in.readString();
	}

	/**
	 * Gives callers an empty instance in which all six fields start null.
	 */
	public CatalogDataModel() {
	}

	public static final Parcelable.Creator<CatalogDataModel> CREATOR = new Parcelable.Creator<CatalogDataModel>() {
		@Override
		public CatalogDataModel createFromParcel(Parcel parcel) {
			return new CatalogDataModel(parcel);
		}

		@Override
		public CatalogDataModel[] newArray(int i) {
			return new CatalogDataModel[i];
		}
	};

}
