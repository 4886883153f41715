package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news item: title, HTML content, image, link, category and date in seconds, with an optional
 * gallery of photos. The fields shared with the base class are written and read by the base class.
 */
public class NewsDataModel extends BaseClassTabData implements Serializable, Parcelable, IPhotoData {

	private String title;
	private String content;
	private String img;
	private String url;
	private String category;
	private String date;
	private ArrayList<NewsPhotoDataModel> listOfImages;

	public static final Parcelable.Creator<NewsDataModel> CREATOR = new Parcelable.Creator<NewsDataModel>() {
		@Override
		public NewsDataModel createFromParcel(Parcel source) {
			return new NewsDataModel(source);
		}

		@Override
		public NewsDataModel[] newArray(int size) {
			return new NewsDataModel[size];
		}
	};

	public String getCategory() {
		return category;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}

	/**
	 * Null when the item has no gallery.
	 */
	public ArrayList<NewsPhotoDataModel> getListOfImages() {
		return listOfImages;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The order here must match NewsDataModel(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(img);
		dest.writeString(url);
		dest.writeString(category);
		dest.writeString(date);
		dest.writeTypedList(listOfImages);
	}

	public NewsDataModel(Parcel in) {
		super(in);
		title = in.readString();
		content = in.readString();
		img = in.readString();
		url = in.readString();
		category = in.readString();
		date = in.readString();
		listOfImages = in.createTypedArrayList(NewsPhotoDataModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getSection() {
		return 8;
	}

	@Override
	public int getType() {
		return 6;
	}
}
