/*
 * Holds one category's name and image as Gson fills them from the "name" and "image" keys, and
 * lets the object travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.galnevel.sections.brisavio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reward category: its name and its image. The urbar section reads the same "UrbarCategory"
 * object.
 */
public class BrisaVioCategory implements Parcelable {

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("image")
	private String image;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public BrisaVioCategory() {
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them, name then image; changing one
	 * order without the other swaps the values.
	 */
	protected BrisaVioCategory(Parcel in) {
		name = in.readString();
		image = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because neither field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(image);
	}

	/**
	 * The framework looks up this static field to rebuild categories from a Parcel.
	 */
	public static final Parcelable.Creator<BrisaVioCategory> CREATOR = new Creator<BrisaVioCategory>() {
		@Override
		public BrisaVioCategory createFromParcel(Parcel source) {
			return new BrisaVioCategory(source);
		}

		@Override
		public BrisaVioCategory[] newArray(int size) {
			return new BrisaVioCategory[size];
		}
	};
}
