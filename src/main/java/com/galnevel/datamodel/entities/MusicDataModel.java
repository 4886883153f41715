/*
 * Holds one music track's details on top of the item fields kept by BaseClassTabData, and lets
 * Android pass it between components as a Parcelable. The four-argument constructor hands item id,
 * section id, item name and app name to the base class, and the setters fill in the rest.
 * writeToParcel and the Parcel constructor must stay in step. Each one handles the base-class part
 * first, then the same nineteen fields in the same order, ending with the nested territory model.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MusicDataModel extends BaseClassTabData implements Serializable,
		Parcelable {

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 * createFromParcel only delegates to the Parcel constructor, so every rule about field order
	 * lives there.
	 */
	public static final Parcelable.Creator<MusicDataModel> CREATOR = new Parcelable.Creator<MusicDataModel>() {
		public MusicDataModel createFromParcel(Parcel in) {
			return new MusicDataModel(in);
		}

		@Override
		public MusicDataModel[] newArray(int size) {
			// Returns an array of nulls of the requested length for the framework to fill.
			return new MusicDataModel[size];
		}
	};

	/**
	 * The fields declared below keep their Java defaults, 0 or null, until their setters run.
	 */
	public MusicDataModel(int itemid, int sectionid, String itemName,
			String appName) {
		super(itemid, sectionid, itemName, appName);
	}

	private int trackId;
	private String trackTitle;
	private String artistName;
	private String albumName;
	private String notes;
	private String lyrics;
	private String buyURL;
	private String year;
	private String musicFile;
	private String recordLabel;
	private String iTuneURL;
	private int sortOrder;
	/**
	 * This is an int rather than a boolean, so callers compare numbers; nothing here limits which
	 * values it may hold.
	 */
	private int enableDownload;
	private String tempStatus;
	private String artworkUrl;
	private String musicSource;
	private String downloadURL;
	/**
	 * The territory id and the territory model are stored independently, and setting one never
	 * updates the other.
	 */
	private int itunes_territory_id;
	private ItunesterritoryDataModel itunesdatamodal;

	public String getAlbumName() {
		return albumName;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getArtworkUrl() {
		return artworkUrl;
	}

	public String getBuyURL() {
		return buyURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public int getEnableDownload() {
		return enableDownload;
	}

	public int getItunes_territory_id() {
		return itunes_territory_id;
	}

	public ItunesterritoryDataModel getItunesdatamodal() {
		return itunesdatamodal;
	}

	public String getLyrics() {
		return lyrics;
	}

	public String getMusicFile() {
		return musicFile;
	}

	public String getMusicSource() {
		return musicSource;
	}

	public String getNotes() {
		return notes;
	}

	public String getRecordLabel() {
		return recordLabel;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getTempStatus() {
		return tempStatus;
	}

	public int getTrackId() {
		return trackId;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public String getYear() {
		return year;
	}

	public String getiTuneURL() {
		return iTuneURL;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setArtworkUrl(String artworkUrl) {
		this.artworkUrl = artworkUrl;
	}

	public void setBuyURL(String buyURL) {
		this.buyURL = buyURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setEnableDownload(int enableDownload) {
		this.enableDownload = enableDownload;
	}

	public void setItunes_territory_id(int itunes_territory_id) {
		this.itunes_territory_id = itunes_territory_id;
	}

	public void setItunesdatamodal(ItunesterritoryDataModel itunesdatamodal) {
		this.itunesdatamodal = itunesdatamodal;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public void setMusicFile(String musicFile) {
		this.musicFile = musicFile;
	}

	public void setMusicSource(String musicSource) {
		this.musicSource = musicSource;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setRecordLabel(String recordLabel) {
		this.recordLabel = recordLabel;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setTempStatus(String tempStatus) {
		this.tempStatus = tempStatus;
	}

	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setiTuneURL(String iTuneURL) {
		this.iTuneURL = iTuneURL;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flag) {
		// The base-class fields must go first because the Parcel constructor calls super(in)
		// before reading anything here. Parcel values are read back purely by position, so
		// reordering, adding or removing a write without the matching read shifts every later
		// field.
		super.writeToParcel(out, flag);
		out.writeInt(trackId);
		out.writeString(trackTitle);
		out.writeString(artistName);
		out.writeString(albumName);
		out.writeString(notes);
		out.writeString(lyrics);
		out.writeString(buyURL);
		out.writeString(year);
		out.writeString(musicFile);
		out.writeString(recordLabel);
		out.writeString(iTuneURL);
		// Ints and strings are interleaved here: sortOrder and enableDownload sit between iTuneURL
		// and tempStatus, and the reader mirrors this exactly.
		out.writeInt(sortOrder);
		out.writeInt(enableDownload);
		out.writeString(tempStatus);
		out.writeString(artworkUrl);
		out.writeString(musicSource);
		out.writeString(downloadURL);
		out.writeInt(itunes_territory_id);
		// writeParcelable records the concrete class name before the object and writes a null
		// model as a null marker, so readParcelable below can return null.
		out.writeParcelable(itunesdatamodal, flag);
	}

	public MusicDataModel(Parcel in) {
		super(in);
		trackId = in.readInt();
		trackTitle = in.readString();
		artistName = in.readString();
		albumName = in.readString();
		notes = in.readString();
		lyrics = in.readString();
		buyURL = in.readString();
		year = in.readString();
		musicFile = in.readString();
		recordLabel = in.readString();
		iTuneURL = in.readString();
		sortOrder = in.readInt();
		enableDownload = in.readInt();
		tempStatus = in.readString();
		artworkUrl = in.readString();
		musicSource = in.readString();
		downloadURL = in.readString();
		itunes_territory_id = in.readInt();
		// The class loader of ItunesterritoryDataModel is passed so readParcelable can locate that
		// class's CREATOR; with an unsuitable loader the lookup can fail at read time.
		itunesdatamodal = in
				.readParcelable(ItunesterritoryDataModel.class.getClassLoader());
	}

}
