package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CopyrightDataModel extends BaseClassTabData implements Serializable, Parcelable {

	private String content;
	private String img;
	private String imgThumb;

	public static final Parcelable.Creator<CopyrightDataModel> CREATOR = new Parcelable.Creator<CopyrightDataModel>() {
		@Override
		public CopyrightDataModel createFromParcel(Parcel source) {
			return new CopyrightDataModel(source);
		}

		@Override
		public CopyrightDataModel[] newArray(int size) {
			return new CopyrightDataModel[size];
		}
	};

	public CopyrightDataModel(int id, int mobapp_id, String created, String modified) {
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

	/**
	 * The order here must match CopyrightDataModel(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(content);
		dest.writeString(img);
		dest.writeString(imgThumb);
	}

	public CopyrightDataModel(Parcel in) {
		// Reads the base fields first, matching super.writeToParcel at the start of writeToParcel,
		// then content, img and imgThumb.
		super(in);
		content = in.readString();
		img = in.readString();
		imgThumb = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
