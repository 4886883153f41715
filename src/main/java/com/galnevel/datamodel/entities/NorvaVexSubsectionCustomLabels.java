/*
 * Holds the display labels for the nine kinds of sub-section a bio entry can show. The labels are
 * mapped from JSON by Gson and passed between components as a Parcelable. Each field's
 * @SerializedName gives the JSON key it is read from, so a field can be renamed in Java as long as
 * the key stays the same. writeToParcel and the Parcel constructor move the nine strings in one
 * fixed order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NorvaVexSubsectionCustomLabels extends BaseDataModel{
	
	
	@Expose
	@SerializedName("NorvavexContact")
	private String contactLabel;
	
	
	@Expose
	@SerializedName("Album")
	private String albumlabel;
	
	
	@Expose
	@SerializedName("Event")
	private String eventLabel;
	
	@Expose
	@SerializedName("Music")
	private String musicLabel;
	@Expose
	@SerializedName("Video")
	private String videoLabel;
	
	@Expose
	@SerializedName("Promotion")
	private String promotionLabel;
	
	
	@Expose
	@SerializedName("About")
	private String aboutLabel;
	@Expose
	@SerializedName("Location")
	private String locationLabel;
	/**
	 * The key is spelled Customtab with a lower-case t, and it must match the JSON exactly because
	 * Gson compares keys case-sensitively.
	 */
	@Expose
	@SerializedName("Customtab")
	private String customTablabel;
	
	public String getAboutLabel() {
		return aboutLabel;
	}
	public String getAlbumlabel() {
		return albumlabel;
	}
	public String getContactLabel() {
		return contactLabel;
	}
	public String getCustomTablabel() {
		return customTablabel;
	}
	public String getEventLabel() {
		return eventLabel;
	}
	
	public String getLocationLabel() {
		return locationLabel;
	}
	public String getMusicLabel() {
		return musicLabel;
	}
	public String getPromotionLabel() {
		return promotionLabel;
	}
	public String getVideoLabel() {
		return videoLabel;
	}
	public void setAboutLabel(String aboutLabel) {
		this.aboutLabel = aboutLabel;
	}
	public void setAlbumlabel(String albumlabel) {
		this.albumlabel = albumlabel;
	}
	public void setContactLabel(String contactLabel) {
		this.contactLabel = contactLabel;
	}
	public void setCustomTablabel(String customTablabel) {
		this.customTablabel = customTablabel;
	}
	public void setEventLabel(String eventLabel) {
		this.eventLabel = eventLabel;
	}
	
	public void setLocationLabel(String locationLabel) {
		this.locationLabel = locationLabel;
	}
	public void setMusicLabel(String musicLabel) {
		this.musicLabel = musicLabel;
	}
	public void setPromotionLabel(String promotionLabel) {
		this.promotionLabel = promotionLabel;
	}
	public void setVideoLabel(String videoLabel) {
		this.videoLabel = videoLabel;
	}
	/**
	 * Returns 0 because only strings are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the nine strings in a fixed order. The constructor below reads them back by
		// position, so reordering in one place must be matched in the other. Null labels are
		// written as null strings and come back null.
		dest.writeString(contactLabel);
		dest.writeString(albumlabel);
		dest.writeString(eventLabel);
		dest.writeString(musicLabel);
		dest.writeString(videoLabel);
		dest.writeString(promotionLabel);
		dest.writeString(aboutLabel);
		dest.writeString(locationLabel);
		dest.writeString(customTablabel);
	}

	/**
	 * Reads the nine labels back in the order writeToParcel wrote them. A string left out here
	 * would shift every label after it.
	 */
	public NorvaVexSubsectionCustomLabels(Parcel in) {
		contactLabel=in.readString();
		albumlabel=in.readString();
		eventLabel=in.readString();
		musicLabel=in.readString();
		videoLabel=in.readString();
		promotionLabel=in.readString();
		aboutLabel=in.readString();
		locationLabel=in.readString();
		customTablabel=in.readString();
	}

	/**
	 * Located through the class name recorded by writeParcelable when MultyBioDataModel reads its
	 * labels with readParcelable.
	 */
	public static final Parcelable.Creator<NorvaVexSubsectionCustomLabels> CREATOR  = new Parcelable.Creator<NorvaVexSubsectionCustomLabels>() {

		@Override
		public NorvaVexSubsectionCustomLabels createFromParcel(Parcel source) {
			return new NorvaVexSubsectionCustomLabels(source);
		}

		@Override
		public NorvaVexSubsectionCustomLabels[] newArray(int size) {
			return new NorvaVexSubsectionCustomLabels[size];
		}
	};


}
