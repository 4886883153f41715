/*
 * Links a background image to a tab by tab id, optionally with that tab's TabDataModel, and
 * carries it as either a Serializable or a Parcelable. Its Parcel form is the base-class fields
 * followed by tab_id, the nested TabDataModel and the image string.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds a tab's background image.
 */
public class BackgroundImageDataModel extends BaseClassTabData implements Serializable, Parcelable {
	private int tab_id;
	private TabDataModel tabdata;
	private String image;

	public static final Parcelable.Creator<BackgroundImageDataModel> CREATOR = new Parcelable.Creator<BackgroundImageDataModel>() {
		@Override
		public BackgroundImageDataModel createFromParcel(Parcel source) {
			return new BackgroundImageDataModel(source);
		}

		@Override
		public BackgroundImageDataModel[] newArray(int size) {
			return new BackgroundImageDataModel[size];
		}
	};

	public BackgroundImageDataModel(int id, int mobapp_id, String created, String modified) {
		super(id, mobapp_id, created, modified);
	}

	public String getImage() {
		return image;
	}

	public int getTab_id() {
		return tab_id;
	}

	public TabDataModel getTabdata() {
		return tabdata;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTab_id(int tab_id) {
		this.tab_id = tab_id;
	}

	public void setTabdata(TabDataModel tabdata) {
		this.tabdata = tabdata;
	}

	/**
	 * The order here must match BackgroundImageDataModel(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(tab_id);
		// writeParcelable records the object's class name ahead of its data, and writes a null
		// tabdata as a null marker, so the reader gets null back.
		dest.writeParcelable(tabdata, flags);
		dest.writeString(image);
	}

	public BackgroundImageDataModel(Parcel in) {
		super(in);
		tab_id = in.readInt();
		// The TabDataModel class loader lets readParcelable resolve the class name that
		// writeParcelable stored.
		tabdata = in.readParcelable(TabDataModel.class.getClassLoader());
		image = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
