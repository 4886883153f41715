/*
 * Holds a photo's caption and large-image address, reports fixed codes as photo and type data, and
 * is parcelled as two strings, caption first and large image second.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NewsPhotoDataModel implements Serializable, Parcelable, ITypeData, IPhotoData {

	public static final Parcelable.Creator<NewsPhotoDataModel> CREATOR = new Parcelable.Creator<NewsPhotoDataModel>() {
		public NewsPhotoDataModel createFromParcel(Parcel in) {
			return new NewsPhotoDataModel(in);
		}

		@Override
		public NewsPhotoDataModel[] newArray(int size) {
			return new NewsPhotoDataModel[size];
		}
	};

	private String caption;
	private String largeImage;
	
	public String getCaption() {
		return caption;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// The Parcel constructor reads these two strings in this same order, so both sides must
		// change together.
		out.writeString(caption);
		out.writeString(largeImage);
	}

	public NewsPhotoDataModel(Parcel in) {
		caption = in.readString();
		largeImage = in.readString();
	}

	public NewsPhotoDataModel() {
		
	}

	@Override
	public int getType() {
		// Constant for every instance: type 10 here and section 8 below, whatever the fields hold.
		return 10;
	}

	@Override
	public int getSection() {
		return 8;
	}

}
