/*
 * Bundles a list of albums with a list of photos so both travel together as one Parcelable, and
 * reports fixed codes through IPhotoData.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoAlbumList implements Parcelable, IPhotoData{
	
	public PhotoAlbumList() {
		
	}

	public static final Parcelable.Creator<PhotoAlbumList> CREATOR = new Parcelable.Creator<PhotoAlbumList>() {
		public PhotoAlbumList createFromParcel(Parcel in) {
			return new PhotoAlbumList(in);
		}

		@Override
		public PhotoAlbumList[] newArray(int size) {
			return new PhotoAlbumList[size];
		}
	};
	

	/**
	 * Both lists start empty rather than null, and the Parcel constructor relies on this because
	 * readTypedList fills an existing list instead of creating one.
	 */
	ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	ArrayList<PhotoDataModel> photos = new ArrayList<PhotoDataModel>();
	/**
	 * The getters return the live lists, so a caller's changes show up here; the setters replace
	 * the reference outright.
	 */
	public ArrayList<AlbumData> getAlbumData() {
		return albumData;
	}
	public ArrayList<PhotoDataModel> getPhotos() {
		return photos;
	}
	public void setAlbumData(ArrayList<AlbumData> albumData) {
		this.albumData = albumData;
	}
	public void setPhotos(ArrayList<PhotoDataModel> photos) {
		this.photos = photos;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		// Albums are written before photos, each list with its own length. The constructor reads
		// them back in that order using each type's CREATOR.
		out.writeTypedList(albumData);
		out.writeTypedList(photos);
	}

	public PhotoAlbumList(Parcel in) {
		in.readTypedList(albumData, AlbumData.CREATOR);
		in.readTypedList(photos, PhotoDataModel.CREATOR);
	}
	
	@Override
	public int getType() {
		// Both codes are the constant 110 for every instance.
		return 110;
	}

	@Override
	public int getSection() {
		return 110;
	}

}
