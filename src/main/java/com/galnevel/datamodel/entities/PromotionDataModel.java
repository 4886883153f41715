/*
 * Holds one promotion on top of the item fields in BaseClassTabData: title, content, a full image
 * and two thumbnail addresses, a link and a sort position. It passes between Android components as
 * a Parcelable, with the base-class values written and read first and then the seven fields here
 * in matching order. It reports fixed codes through IPhotoData.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PromotionDataModel extends BaseClassTabData implements Serializable,
		Parcelable, IPhotoData {

	public static final Parcelable.Creator<PromotionDataModel> CREATOR = new Parcelable.Creator<PromotionDataModel>() {
		public PromotionDataModel createFromParcel(Parcel in) {
			return new PromotionDataModel(in);
		}

		@Override
		public PromotionDataModel[] newArray(int size) {
			return new PromotionDataModel[size];
		}
	};
	
	private String title;
	private String content;
	private String img;
	private String imgThumbSmall;
	private String imgThumbBig;
	private String url;
	private int sortOrder;
	
	/**
	 * Passes the four item values to the base class; the promotion fields stay null or 0 until
	 * their setters are called.
	 */
	public PromotionDataModel(int itemid, int sectionid, String itemName, String appName) {
		super(itemid, sectionid, itemName, appName);
	}
	
	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getImgThumbBig() {
		return imgThumbBig;
	}

	public String getImgThumbSmall() {
		return imgThumbSmall;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getTitle() {
		return title;
	}

	

	public String getUrl() {
		return url;
	}
	public void setContent(String content) {
		this.content = content;
	}


	public void setImg(String img) {
		this.img = img;
	}

	public void setImgThumbBig(String imgThumbBig) {
		this.imgThumbBig = imgThumbBig;
	}

	public void setImgThumbSmall(String imgThumbSmall) {
		this.imgThumbSmall = imgThumbSmall;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// This call must come before the local writes because the Parcel constructor calls
		// super(in) before reading title. The order title, content, img, imgThumbSmall,
		// imgThumbBig, url, sortOrder must match the reads below.
		super.writeToParcel(out, arg1);
		out.writeString(title);
		out.writeString(content);
		out.writeString(img);
		out.writeString(imgThumbSmall);
		out.writeString(imgThumbBig);
		out.writeString(url);
		out.writeInt(sortOrder);
	}

	public PromotionDataModel(Parcel in) {
		super(in);
		title = in.readString();
		content = in.readString();
		img = in.readString();
		imgThumbSmall = in.readString();
		imgThumbBig = in.readString();
		url = in.readString();
		sortOrder = in.readInt();
	}
	
	@Override
	public int getType() {
		// Every instance reports type 3 and section 16, regardless of its contents.
		return 3;
	}

	@Override
	public int getSection() {
		return 16;
	}

}
