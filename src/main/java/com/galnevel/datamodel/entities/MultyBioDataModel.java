/*
 * Describes one bio entry: name, role, images and text, nine lists of related albums, promotions,
 * videos, events, music, photos, locations, custom tabs and contacts, and an optional set of
 * custom section labels. The parcel form writes ten scalar fields, then the nine lists as typed
 * lists, then the contact text and the labels. The Parcel constructor reads exactly that sequence,
 * so the two methods must change together, and each list element is rebuilt through its own
 * class's CREATOR.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MultyBioDataModel implements Serializable, Parcelable, IPhotoData{

	private int id;
	private int norvavex_category_id;
	private String role;
	private String name;
	private String img,imgThumb;
	private String content;
	private String created;
	private String modified;
	private int sortOrder;
	private String contact_text;
	/**
	 * May stay null; the parcel form carries a null value as a null marker and restores it as
	 * null.
	 */
	private NorvaVexSubsectionCustomLabels CustomName;
	
	/**
	 * All nine lists are created empty when an instance is made. The Parcel constructor relies on
	 * this because readTypedList needs an existing list to fill, and no-argument construction also
	 * yields empty lists rather than nulls.
	 */
	private ArrayList<AlbumData> albumData=new ArrayList<AlbumData>();
	private ArrayList<MusicDataModel> musicDataModels = new ArrayList<MusicDataModel>();
	private ArrayList<VideoDataModel> videoDataModels = new ArrayList<VideoDataModel>();
	private ArrayList<PromotionDataModel> promotionDataModels = new ArrayList<PromotionDataModel>();
	private ArrayList<EventDataModel> eventDataModels = new ArrayList<EventDataModel>();
	private ArrayList<PhotoDataModel> photoDataModels = new ArrayList<PhotoDataModel>();
	private ArrayList<LocationDataModel> locationDataModels = new ArrayList<LocationDataModel>();
	private ArrayList<CustomTab> customDataModels = new ArrayList<CustomTab>();
	private ArrayList<NorvavexContact> norvaVexContacts = new ArrayList<NorvavexContact>();
	
	/**
	 * Leaves every scalar at its default and every list empty.
	 */
	public MultyBioDataModel(){
		
	}
	
	/**
	 * Like the other list getters, returns the stored list itself, so edits a caller makes to it
	 * change this model.
	 */
	public ArrayList<AlbumData> getAlbumData() {
		return albumData;
	}
	public String getContact_text() {
		return contact_text;
	}
	public String getContent() {
		return content;
	}
	public String getCreated() {
		return created;
	}
	public ArrayList<CustomTab> getCustomDataModels() {
		return customDataModels;
	}
	public NorvaVexSubsectionCustomLabels getCustomName() {
		return CustomName;
	}
	
	public ArrayList<EventDataModel> getEventDataModels() {
		return eventDataModels;
	}
	public int getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getImgThumb() {
		return imgThumb;
	}
	public ArrayList<LocationDataModel> getLocationDataModels() {
		return locationDataModels;
	}
	public String getModified() {
		return modified;
	}
	public ArrayList<NorvavexContact> getNorvaVexContacts() {
		return norvaVexContacts;
	}
	public int getNorvavex_category_id() {
		return norvavex_category_id;
	}
	
	public ArrayList<MusicDataModel> getMusicDataModels() {
		return musicDataModels;
	}
	public String getName() {
		return name;
	}
	public ArrayList<PhotoDataModel> getPhotoDataModels() {
		return photoDataModels;
	}
	public ArrayList<PromotionDataModel> getPromotionDataModels() {
		return promotionDataModels;
	}
	public String getRole() {
		return role;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	
	public ArrayList<VideoDataModel> getVideoDataModels() {
		return videoDataModels;
	}
	public void setAlbumData(ArrayList<AlbumData> albumData) {
		this.albumData = albumData;
	}

	public void setContact_text(String contact_text) {
		this.contact_text = contact_text;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setCustomDataModels(ArrayList<CustomTab> customDataModels) {
		this.customDataModels = customDataModels;
	}

	
	/**
	 * The parameter differs from the field only in letter case, so this plain assignment reaches
	 * the field.
	 */
	public void setCustomName(NorvaVexSubsectionCustomLabels customName) {
		CustomName = customName;
	}

	public void setEventDataModels(ArrayList<EventDataModel> eventDataModels) {
		this.eventDataModels = eventDataModels;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	public void setLocationDataModels(
			ArrayList<LocationDataModel> locationDataModels) {
		this.locationDataModels = locationDataModels;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setNorvaVexContacts(ArrayList<NorvavexContact> norvaVexContacts) {
		this.norvaVexContacts = norvaVexContacts;
	}

	public void setNorvavex_category_id(int norvavex_category_id) {
		this.norvavex_category_id = norvavex_category_id;
	}

	public void setMusicDataModels(ArrayList<MusicDataModel> musicDataModels) {
		this.musicDataModels = musicDataModels;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoDataModels(ArrayList<PhotoDataModel> photoDataModels) {
		this.photoDataModels = photoDataModels;
	}

	public void setPromotionDataModels(
			ArrayList<PromotionDataModel> promotionDataModels) {
		this.promotionDataModels = promotionDataModels;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setVideoDataModels(ArrayList<VideoDataModel> videoDataModels) {
		this.videoDataModels = videoDataModels;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Scalars are written in a fixed order, with name before role, and the Parcel constructor
		// mirrors it. A new field must be inserted at the same position in both methods.
		dest.writeInt(id);
		dest.writeInt(norvavex_category_id);
		dest.writeString(name);
		dest.writeString(role);
		dest.writeString(img);
		dest.writeString(imgThumb);
		dest.writeString(content);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeInt(sortOrder);
		
		// The nine lists are written as a count plus elements, with no class names, so the reader
		// names each element type by passing its CREATOR in the same sequence. Swapping two lines
		// here without the matching swap below would feed one type's data to another type's
		// CREATOR.
		dest.writeTypedList(albumData);
		dest.writeTypedList(promotionDataModels);
		dest.writeTypedList(videoDataModels);
		dest.writeTypedList(eventDataModels);
		dest.writeTypedList(musicDataModels);
		dest.writeTypedList(photoDataModels);
		dest.writeTypedList(locationDataModels);
		dest.writeTypedList(customDataModels);
		dest.writeTypedList(norvaVexContacts);
		
		dest.writeString(contact_text);
		// Records the class name and then the object, or a null marker when CustomName is null, so
		// an absent label set comes back as null.
		dest.writeParcelable(CustomName, flags);
	}

	public MultyBioDataModel(Parcel in) {
		id=in.readInt();
		norvavex_category_id=in.readInt();
		name=in.readString();
		role=in.readString();
		img=in.readString();
		imgThumb=in.readString();
		content=in.readString();
		created=in.readString();
		modified=in.readString();
		sortOrder=in.readInt();
		
		// Each call fills the list made by its field initializer, rebuilding every element with
		// the given CREATOR, in the order writeToParcel used.
		in.readTypedList(albumData,AlbumData.CREATOR);
		in.readTypedList(promotionDataModels,PromotionDataModel.CREATOR);
		in.readTypedList(videoDataModels,VideoDataModel.CREATOR);
		in.readTypedList(eventDataModels,EventDataModel.CREATOR);
		in.readTypedList(musicDataModels,MusicDataModel.CREATOR);
		in.readTypedList(photoDataModels,PhotoDataModel.CREATOR);
		in.readTypedList(locationDataModels,LocationDataModel.CREATOR);
		in.readTypedList(customDataModels,CustomTab.CREATOR);
		in.readTypedList(norvaVexContacts,NorvavexContact.CREATOR);
		contact_text=in.readString();
		// The labels' class loader lets the recorded class name resolve to
		// NorvaVexSubsectionCustomLabels.CREATOR.
		CustomName=in.readParcelable(NorvaVexSubsectionCustomLabels.class.getClassLoader());
		
	}
	
	/**
	 * Besides serving the framework, this CREATOR is passed by MultibiocategoryDataModel when it
	 * reads its typed list of bio entries.
	 */
	public static final Parcelable.Creator<MultyBioDataModel> CREATOR  = new Parcelable.Creator<MultyBioDataModel>() {

		@Override
		public MultyBioDataModel createFromParcel(Parcel source) {
			return new MultyBioDataModel(source);
		}

		@Override
		public MultyBioDataModel[] newArray(int size) {
			return new MultyBioDataModel[size];
		}
	};
	// item type code used by the list adapters
	@Override
	public int getType() {
	
		return 4;
	}
	// section code used by the list adapters
	@Override
	public int getSection() {
		
		return 17;
	}

}
