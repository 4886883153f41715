/*
 * Describes one table at an outlet, filled from JSON by Gson through the annotated keys and passed
 * between Android components as a Parcelable of six strings. isValid checks that the four fields
 * needed to identify and name the table are present before a caller relies on the record.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.utilities.SnapTextUtil;

public class OutletTableDetails implements Parcelable {
	public static final Parcelable.Creator<OutletTableDetails> CREATOR = new Parcelable.Creator<OutletTableDetails>() {
		public OutletTableDetails createFromParcel(Parcel in) {
			return new OutletTableDetails(in);
		}

		@Override
		public OutletTableDetails[] newArray(int size) {
			return new OutletTableDetails[size];
		}
	};

	@Expose
	@SerializedName("outlet_id")
	private String outletId;

	@Expose
	@SerializedName("app_id")
	private String appId;

	@Expose
	@SerializedName("apptab_id")
	private String apptabId;

	@Expose
	@SerializedName("outlet_name")
	private String outletName;

	/**
	 * The JSON key is plain name, not table_name, so renaming this field does not change what Gson
	 * reads.
	 */
	@Expose
	@SerializedName("name")
	private String tableName;

	@Expose
	@SerializedName("table_id")
	private String tableId;
	
	

	/**
	 * Leaves all six fields null until Gson or the setters fill them.
	 */
	public OutletTableDetails() {
	}
	
	
	
	public String getAppId() {
		return appId;
	}



	public String getApptabId() {
		return apptabId;
	}



	public String getOutletId() {
		return outletId;
	}



	public String getOutletName() {
		return outletName;
	}



	public String getTableId() {
		return tableId;
	}



	public String getTableName() {
		return tableName;
	}


	public boolean isValid(){
		// True only when outletId, tableId, tableName and outletName are all non-empty as
		// SnapTextUtil.isEmpty judges them; appId and apptabId are not checked. Example: outletId
		// "3", tableId "12", tableName "Patio" and an empty outletName give false.
		return !(SnapTextUtil.isEmpty(outletId) || 
				SnapTextUtil.isEmpty(tableId) ||
				SnapTextUtil.isEmpty(tableName) ||
				SnapTextUtil.isEmpty(outletName));
		
	}
	
	

	public void setAppId(String appId) {
		this.appId = appId;
	}



	public void setApptabId(String apptabId) {
		this.apptabId = apptabId;
	}



	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}



	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}



	public void setTableId(String tableId) {
		this.tableId = tableId;
	}



	public void setTableName(String tableName) {
		this.tableName = tableName;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * must write exactly in same sequence as read in the parcel constructor
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(outletId);
		out.writeString(appId);
		out.writeString(apptabId);
		out.writeString(outletName);
		// tableName is written before tableId, which differs from the field declaration order. The
		// reader follows this write order, not the declarations.
		out.writeString(tableName);
		out.writeString(tableId);
	}

	/**
	 * Similarly must read exactly in same sequence as wrote above
	 * @param in
	 */
	public OutletTableDetails(Parcel in) {
		outletId = in.readString();
		appId = in.readString();
		apptabId = in.readString();
		outletName = in.readString();
		tableName = in.readString();
		tableId = in.readString();
	}
}
