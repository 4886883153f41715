/*
 * Represents one category in a multi-bio listing. It adds a name, status, sort order and image to
 * the tab data held by its superclass, and holds the list of bio entries shown under it. For the
 * Parcel, the superclass writes its fields first, then the bio list and the scalar fields are
 * appended. The Parcel constructor consumes them in that same order after super(in). getType and
 * getSection return fixed codes for the list adapters.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MultibiocategoryDataModel extends BaseClassTabData implements Serializable , Parcelable , IPhotoData{
	
	private String categoryName;
	private int sortOrder;
	private int status;
	private String img;
	/**
	 * Both lists start empty rather than null. The getters return the live lists, so changes a
	 * caller makes to a returned list alter this model.
	 */
	private ArrayList<MultibiocategoryDataModel> multybiocategorydata = new ArrayList<MultibiocategoryDataModel>();
	private ArrayList<MultyBioDataModel> multybiodata = new ArrayList<MultyBioDataModel>();
	
	/**
	 * Fills only the superclass fields. The category fields keep their defaults until they are
	 * set.
	 */
	public MultibiocategoryDataModel(int id, int appTabId, String contentTitle,
			String contentSubTitle) {
		super(id, appTabId, contentTitle, contentSubTitle);
	}
	public String getCategoryName() {
		return categoryName;
	}
	
	public String getImg() {
		return img;
	}
	public ArrayList<MultibiocategoryDataModel> getMultybiocategorydata() {
		return multybiocategorydata;
	}
	public ArrayList<MultyBioDataModel> getMultybiodata() {
		return multybiodata;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public int getStatus() {
		return status;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public void setMultybiocategorydata(
			ArrayList<MultibiocategoryDataModel> multybiocategorydata) {
		this.multybiocategorydata = multybiocategorydata;
	}
	public void setMultybiodata(ArrayList<MultyBioDataModel> multybiodata) {
		this.multybiodata = multybiodata;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass must write first because the Parcel constructor calls super(in) before
		// reading any of its own fields.
		super.writeToParcel(dest, flags);
		// writeTypedList stores the element count and then each element's own writeToParcel
		// output, without class names, so the reader must supply MultyBioDataModel.CREATOR.
		dest.writeTypedList(multybiodata);
		dest.writeString(categoryName);
		dest.writeInt(status);
		dest.writeInt(sortOrder);
		dest.writeString(img);
		
	}
	
	public MultibiocategoryDataModel(Parcel in) {
		super(in);
		// Field initializers run right after super(in) returns, so multybiodata is already an
		// empty list here and readTypedList fills it in place.
		in.readTypedList(multybiodata, MultyBioDataModel.CREATOR);
		categoryName=in.readString();
		status=in.readInt();
		sortOrder=in.readInt();
		img=in.readString();
	}
	
	public static final Parcelable.Creator<MultibiocategoryDataModel> CREATOR  = new Parcelable.Creator<MultibiocategoryDataModel>() {

		@Override
		public MultibiocategoryDataModel createFromParcel(Parcel source) {
			return new MultibiocategoryDataModel(source);
		}

		@Override
		public MultibiocategoryDataModel[] newArray(int size) {
			return new MultibiocategoryDataModel[size];
		}
	};
	// item type code used by the list adapters
	@Override
	public int getType() {
	   
		return 10;
	}
	// section code used by the list adapters
	@Override
	public int getSection() {
		return 0;
	}
	
	

}
