/*
 * Holds one photo record with numeric ids, image addresses, a caption, a sort position and text
 * timestamps, and moves it between Android components as a Parcelable made of eleven values. The
 * CREATOR rebuilds it through the Parcel constructor, which must read the same ints and strings in
 * the same positions writeToParcel wrote them. PhotoAlbumList carries lists of these records
 * through that CREATOR.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoDataModel implements Serializable, IPhotoData, Parcelable, ITypeData{
	
	public static final Parcelable.Creator<PhotoDataModel> CREATOR = new Parcelable.Creator<PhotoDataModel>() {
		public PhotoDataModel createFromParcel(Parcel in) {
			return new PhotoDataModel(in);
		}

		@Override
		public PhotoDataModel[] newArray(int size) {
			return new PhotoDataModel[size];
		}
	};
	
	/**
	 * Leaves every id at 0 and every string null until the setters run.
	 */
	public PhotoDataModel() {
		
	}
	
	private int id;
	private int album_id;
	private int foreign_id;
	private String _class;
	private String thumbImg;
	private String largeImg;
	private String caption;
	private int sortOrder;
	/**
	 * created and modified are kept as raw strings; nothing here parses them as dates.
	 */
	private String created;
	private String modified;
	private String email;
	
	public int getAlbum_id() {
		return album_id;
	}
	public String getCaption() {
		return caption;
	}
	public String getCreated() {
		return created;
	}
	public String getEmail() {
		return email;
	}
	public int getForeign_id() {
		return foreign_id;
	}
	public int getId() {
		return id;
	}
	public String getLargeImg() {
		return largeImg;
	}
	public String getModified() {
		return modified;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public String get_class() {
		return _class;
	}
	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setForeign_id(int foreign_id) {
		this.foreign_id = foreign_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLargeImg(String largeImg) {
		this.largeImg = largeImg;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public void set_class(String _class) {
		this._class = _class;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// The order is the three ints id, album_id and foreign_id, then four strings, then
		// sortOrder as an int, then three strings. The Parcel constructor reads the same types in
		// the same slots, and a readInt swapped for a readString would misread every later value.
		out.writeInt(id);
		out.writeInt(album_id);
		out.writeInt(foreign_id);
		out.writeString(_class);
		out.writeString(thumbImg);
		out.writeString(largeImg);
		out.writeString(caption);
		out.writeInt(sortOrder);
		out.writeString(created);
		out.writeString(modified);
		out.writeString(email);
	}

	public PhotoDataModel(Parcel in) {
		id = in.readInt();
		album_id = in.readInt();
		foreign_id = in.readInt();
		_class = in.readString();
		thumbImg = in.readString();
		largeImg = in.readString();
		caption = in.readString();
		sortOrder = in.readInt();
		created = in.readString();
		modified = in.readString();
		email = in.readString();
	}

	@Override
	public int getType() {
		// Fixed codes: every instance reports type 1 and section 5.
		return 1;
	}

	@Override
	public int getSection() {
		return 5;
	}

}
