/*
 * Holds a bio tab's text content and the names of its image and thumbnail on top of the base tab
 * fields. It travels as a Parcel: the base fields first, then the three strings.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BioDataModel extends BaseClassTabData implements Serializable, Parcelable {

	private String content;
	private String img;
	private String imgThumb;

	public BioDataModel(int id, int mobapp_id, String created, String modified) {
		super(id, mobapp_id, created, modified);
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getImgThumb() {
		return imgThumb;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	/*
	 * --------------------------PARCELABLE-------------------------
	 */

	/**
	 * Parcelling part
	 */
	public BioDataModel(Parcel parcel) {
		// Base fields come first, then the three strings in the order writeToParcel writes them:
		// content, img, imgThumb.
		super(parcel);
		content = parcel.readString();
		img = parcel.readString();
		imgThumb = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(content);
		dest.writeString(img);
		dest.writeString(imgThumb);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild a BioDataModel from a Parcel; newArray
	 * sizes the typed arrays it builds.
	 */
	public static final Parcelable.Creator<BioDataModel> CREATOR = new Parcelable.Creator<BioDataModel>() {
		public BioDataModel createFromParcel(Parcel in) {
			return new BioDataModel(in);
		}

		public BioDataModel[] newArray(int size) {
			return new BioDataModel[size];
		}
	};

	/*
	 * --------------------------PARCELABLE-------------------------
	 */

	@Override
	public int describeContents() {
		return 0;
	}
}
