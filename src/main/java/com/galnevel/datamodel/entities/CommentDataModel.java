/*
 * Represents one comment: the posting fan, the text, an optional image, thumbnail and video, a
 * location, a view count, a status, a user type and its likes. It adds these to the base tab
 * fields and carries them through a Parcel, writing and reading sixteen values after the base part
 * in one fixed order. The like list, like count and liked-by-me value are separate fields, and
 * nothing here keeps them in step.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentDataModel extends BaseClassTabData implements Parcelable {

	/**
	 * Nested fan, written with writeParcelable, so a null value survives the round trip as null.
	 */
	private FanDataModel fanDataModel;
	private String _class;
	/**
	 * foreign_id and fan_id are longs, so the Parcel uses writeLong and readLong for them;
	 * switching either to an int on only one side would shift every later value.
	 */
	private long foreign_id;
	private long fan_id;
	private String comment;
	private String img;
	private String thumbImg;
	private String video_url;
	private String latitude;
	private String longitude;
	private String views;
	private String status;
	private int userType;
	/**
	 * No initializer, so this is null until setLikeDataModel runs or the Parcel constructor
	 * creates it.
	 */
	private ArrayList<LikeDataModel> likeDataModel;
	/**
	 * Kept as an int rather than a boolean; both this and likeCount start at 0.
	 */
	private int isLikeByMe = 0;
	private int likeCount = 0;

	public CommentDataModel(int id, int mobapp_id, String created, String modified) {
		super(id, mobapp_id, created, modified);
	}

	public String getComment() {
		return comment;
	}

	public FanDataModel getFanDataModel() {
		return fanDataModel;
	}

	public long getFan_id() {
		return fan_id;
	}

	public long getForeign_id() {
		return foreign_id;
	}

	public String getImg() {
		return img;
	}

	public int getIsLikeByMe() {
		return isLikeByMe;
	}

	public String getLatitude() {
		return latitude;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public ArrayList<LikeDataModel> getLikeDataModel() {
		return likeDataModel;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStatus() {
		return status;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public int getUserType() {
		return userType;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getViews() {
		return views;
	}

	public String get_class() {
		return _class;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setFanDataModel(FanDataModel fanDataModel) {
		this.fanDataModel = fanDataModel;
	}

	public void setFan_id(long fan_id) {
		this.fan_id = fan_id;
	}

	public void setForeign_id(long foreign_id) {
		this.foreign_id = foreign_id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIsLikeByMe(int isLikeByMe) {
		this.isLikeByMe = isLikeByMe;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setLikeDataModel(ArrayList<LikeDataModel> likeDataModel) {
		this.likeDataModel = likeDataModel;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void set_class(String _class) {
		this._class = _class;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// writeParcelable stores the class name ahead of the fan's data; a null fanDataModel is
		// written as a null marker.
		dest.writeParcelable(this.fanDataModel, flags);
		dest.writeString(this._class);
		dest.writeLong(this.foreign_id);
		dest.writeLong(this.fan_id);
		dest.writeString(this.comment);
		dest.writeString(this.img);
		dest.writeString(this.thumbImg);
		dest.writeString(this.video_url);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.views);
		dest.writeString(this.status);
		dest.writeInt(this.userType);
		// writeTypedList stores the list size and then each like; a null list is written with size
		// -1, which reads back below as an empty list.
		dest.writeTypedList(this.likeDataModel);
		dest.writeInt(this.isLikeByMe);
		dest.writeInt(this.likeCount);
	}

	public CommentDataModel(Parcel in) {

		super(in);

		// The FanDataModel class loader resolves the class name written by writeParcelable.
		this.fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
		this._class = in.readString();
		this.foreign_id = in.readLong();
		this.fan_id = in.readLong();
		this.comment = in.readString();
		this.img = in.readString();
		this.thumbImg = in.readString();
		this.video_url = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.views = in.readString();
		this.status = in.readString();
		this.userType = in.readInt();
		// readTypedList adds into an existing list and cannot take null; the field has no
		// initializer, so the list is always created here before the read.
		if (likeDataModel == null) {
			likeDataModel = new ArrayList<LikeDataModel>();
		}
		in.readTypedList(this.likeDataModel, LikeDataModel.CREATOR);
		this.isLikeByMe = in.readInt();
		this.likeCount = in.readInt();

	}

	/**
	 * Android looks up this static CREATOR field to rebuild a CommentDataModel from a Parcel;
	 * newArray sizes the typed arrays it builds.
	 */
	public static final Parcelable.Creator<CommentDataModel> CREATOR = new Parcelable.Creator<CommentDataModel>() {
		public CommentDataModel createFromParcel(Parcel in) {
			return new CommentDataModel(in);
		}

		public CommentDataModel[] newArray(int size) {
			return new CommentDataModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
