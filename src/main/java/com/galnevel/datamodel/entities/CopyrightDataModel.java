package com.galnevel.datamodel.entities;

import android.os.Parcelable;

import java.io.Serializable;

public class CopyrightDataModel extends BaseClassTabData implements Serializable, Parcelable {

	private String content;
	private String img;
	private String imgThumb;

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

	@Override
	public int describeContents() {
		return 0;
	}

}
