package com.galnevel.datamodel.entities;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * Holds a tab's background image. It parcels through the inherited writeToParcel, which writes
 * only the four base fields.
 */
public class BackgroundImageDataModel extends BaseClassTabData implements Serializable, Parcelable {
	private int tab_id;
	private TabDataModel tabdata;
	private String image;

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

	@Override
	public int describeContents() {
		return 0;
	}
}
