/*
 * Holds one album's metadata, its photos and its child albums, and carries the whole tree as a
 * Parcel. writeToParcel lets the superclass write its part first, then the album's scalar fields,
 * then the photo list and the child-album list. The Parcel constructor reads the values back in
 * that same order. Child albums are rebuilt through this class's own CREATOR, so any depth of
 * nesting round-trips.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumData extends BaseModelData implements Serializable, IPhotoData, ITypeData {

	private String albumName;
	private String autoUpdate;
	private String created;
	private String modified;
	private int photo_count;
	private boolean isRoot;
	private boolean isPublicPage;
	private long facebookId;
	private int facebookAlbumId;
	private int sortOrder;
	/**
	 * Created at declaration so the Parcel constructor can fill it: field initializers run right
	 * after super(in) returns and before the constructor body, so readTypedList always gets a
	 * non-null list to add into.
	 */
	private ArrayList<PhotoDataModel> photodata = new ArrayList<PhotoDataModel>();
	/**
	 * Holds albums of this same type; each child writes its own children inside writeToParcel, so
	 * a nested tree is written and read depth-first.
	 */
	private ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	public static final Parcelable.Creator<AlbumData> CREATOR = new Parcelable.Creator<AlbumData>() {
		@Override
		public AlbumData createFromParcel(Parcel source) {
			return new AlbumData(source);
		}

		@Override
		public AlbumData[] newArray(int size) {
			return new AlbumData[size];
		}
	};

	public AlbumData(int id, int mobapp_id) {
		super(id, mobapp_id);
	}

	public ArrayList<AlbumData> getAlbumData() {
		return albumData;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAutoUpdate() {
		return autoUpdate;
	}

	public String getCreated() {
		return created;
	}

	public int getFacebookAlbumId() {
		return facebookAlbumId;
	}

	public long getFacebookId() {
		return facebookId;
	}

	public String getModified() {
		return modified;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public ArrayList<PhotoDataModel> getPhotodata() {
		return photodata;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public boolean isPublicPage() {
		return isPublicPage;
	}

	public boolean isRoot() {
		return isRoot;
	}

	public void setAlbumData(ArrayList<AlbumData> albumData) {
		this.albumData = albumData;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAutoUpdate(String autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setFacebookAlbumId(int facebookAlbumId) {
		this.facebookAlbumId = facebookAlbumId;
	}

	public void setFacebookId(long facebookId) {

		this.facebookId = facebookId;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public void setPhotodata(ArrayList<PhotoDataModel> photodata) {
		this.photodata = photodata;
	}

	public void setPublicPage(boolean isPublicPage) {

		this.isPublicPage = isPublicPage;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(albumName);
		dest.writeString(autoUpdate);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeInt(photo_count);
		// Each boolean travels as one byte, 1 or 0; the Parcel constructor counts only a byte
		// equal to 1 as true.
		dest.writeByte((byte) (isRoot ? 1 : 0));
		dest.writeByte((byte) (isPublicPage ? 1 : 0));
		dest.writeLong(facebookId);
		dest.writeInt(facebookAlbumId);
		dest.writeInt(sortOrder);
		// The two lists go last and in this order; writeTypedList stores a count and then each
		// item, and the Parcel constructor reads them back with the matching CREATOR.
		dest.writeTypedList(photodata);
		dest.writeTypedList(albumData);

	}

	public AlbumData(Parcel in) {
		// Reads the superclass part first, matching super.writeToParcel at the start of
		// writeToParcel; any change to either side must keep the two in step.
		super(in);
		albumName = in.readString();
		autoUpdate = in.readString();
		created = in.readString();
		modified = in.readString();
		photo_count = in.readInt();
		isRoot = in.readByte() == 1;
		isPublicPage = in.readByte() == 1;
		facebookId = in.readLong();
		facebookAlbumId = in.readInt();
		sortOrder = in.readInt();
		// Appends to the lists made by the field initializers; PhotoDataModel.CREATOR rebuilds
		// each photo.
		in.readTypedList(photodata, PhotoDataModel.CREATOR);
		in.readTypedList(albumData, AlbumData.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getSection() {
		// Constant for every album; no field affects the section or type number returned below.
		return 5;
	}

	@Override
	public int getType() {
		return 11;
	}

}
