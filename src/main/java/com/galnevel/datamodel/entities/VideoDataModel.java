/*
 * Extends the shared tab data base class with video details: title, URLs, metadata, source, view
 * count, channel id, sort order and video id. Parceling writes the base class's data first through
 * super.writeToParcel and reads it back first through super(in), then handles this class's fields
 * in one fixed order, so both methods must change together.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoDataModel extends BaseClassTabData implements Serializable, Parcelable {

    private int channel_id;
    private int sortOrder;
    private String videoId;
    private String videoMeta;
    private String videoSource;
    private String videoThumbURL;
    private String videoTitle;
    private String videoURL;
    private String views;

    /**
     * The sortOrder argument is handed only to the base constructor; this class's own sortOrder
     * field, which getSortOrder returns, starts at 0 until setSortOrder is called.
     */
    public VideoDataModel(int id, int sortOrder, String name, String icon) {
        super(id, sortOrder, name, icon);
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoMeta() {
        return videoMeta;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public String getVideoThumbURL() {
        return videoThumbURL;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoURL() {
        return videoURL;
    }

    /**
     * The view count is kept as text, so it is returned exactly as set and is never counted or
     * parsed here.
     */
    public String getViews() {
        return views;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoMeta(String videoMeta) {
        this.videoMeta = videoMeta;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public void setVideoThumbURL(String videoThumbURL) {
        this.videoThumbURL = videoThumbURL;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setViews(String views) {
        this.views = views;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data must go out first because the Parcel constructor calls super(in) before
        // reading the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(videoTitle);
        dest.writeString(videoURL);
        dest.writeString(videoThumbURL);
        dest.writeString(videoMeta);
        dest.writeString(videoSource);
        dest.writeString(views);

        // The two ints sit between the strings, so the reader must call readInt at the same two
        // positions; reading a string there would misalign every later value.
        dest.writeInt(channel_id);
        dest.writeInt(sortOrder);
        dest.writeString(videoId);

    }

    public VideoDataModel(Parcel in) {
        super(in);
        videoTitle  = in.readString();
        videoURL    = in.readString();
        videoThumbURL = in.readString();
        videoMeta   = in.readString();
        videoSource = in.readString();
        views       = in.readString();
        channel_id  = in.readInt();
        sortOrder   = in.readInt();
        videoId     = in.readString();

    }

    /**
     * CREATOR lets the framework rebuild instances through the Parcel constructor and allocate
     * null-filled arrays.
     */
    public static final Parcelable.Creator<VideoDataModel> CREATOR =
            new Parcelable.Creator<VideoDataModel>() {
        @Override
        public VideoDataModel createFromParcel(Parcel source) {
            return new VideoDataModel(source);
        }

        @Override
        public VideoDataModel[] newArray(int size) {
            return new VideoDataModel[size];
        }
    };

}
