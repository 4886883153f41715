/*
 * Represents a fan's post: its text, image and thumbnail, video URL, coordinates, views and
 * status, the author as a nested FanDataModel, lists of comments and likes, like and comment
 * counts, and whether the current user liked it. It can also work out its distance from the
 * device's last known location through LocationManager2; that value stays in memory only, because
 * writeToParcel does not include it. Parceling writes the base part, then the nested fan, the
 * scalars, the two typed lists and three counters, and the Parcel constructor reads them back in
 * that order.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.location.LocationManager2;

import java.util.ArrayList;

public class FanPostDataModel extends BaseClassTabData implements Parcelable, IPhotoData {
    private FanDataModel fanDataModel;
    private int fan_id, userType;
    private String post, img,thumbImg, video_url, latitude, longitude, views, status;
    /**
     * Set only by setDistanceFromCurLoc and not parceled, so a copy rebuilt from a Parcel reports
     * 0.0 until the distance is set again.
     */
    private double mDistanceFromCurLoc;
    private ArrayList<CommentDataModel> commentDataModel;
    private ArrayList<LikeDataModel> likeDataModel;

    /**
     * isLikeByMe is an int flag starting at 0. likeCount and commentCount are stored separately
     * from the like and comment lists, so nothing here keeps them equal to the list sizes.
     */
    private int isLikeByMe = 0, likeCount, commentCount;

    public FanPostDataModel(int type, int action, String name, String content) {
        super(type, action, name, content);
    }


    /**
     * Location.distanceTo gives metres as a float, which is widened to double. With no last
     * location the result is 0, the same value a post at the device's own spot would get.
     */
    private double distanceBetweenLatLongs(Location dstLocation) {
        Location mCurrentLocation = LocationManager2.getInstance().getLastLocation();
        if (mCurrentLocation != null)
            return mCurrentLocation.distanceTo(dstLocation);
        else
            return 0;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<CommentDataModel> getCommentDataModel() {
        return commentDataModel;
    }

    public double getDistanceFromCurLoc() {
        return mDistanceFromCurLoc;
    }

    public FanDataModel getFanDataModel() {
        return fanDataModel;
    }

    public int getFan_id() {
        return fan_id;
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

    public String getPost() {
        return post;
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

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentDataModel(ArrayList<CommentDataModel> commentDataModel) {
        this.commentDataModel = commentDataModel;
    }

    /**
     * Copies only latitude and longitude into a new Location with an empty provider name, then
     * stores the distance from the current location. For example, when LocationManager2 has no
     * last location the stored value becomes 0. dstLoc must not be null.
     */
    public void setDistanceFromCurLoc(Location dstLoc) {
        Location tmpDstLoc = new Location("");
        tmpDstLoc.setLatitude(dstLoc.getLatitude());
        tmpDstLoc.setLongitude(dstLoc.getLongitude());
        mDistanceFromCurLoc = distanceBetweenLatLongs(tmpDstLoc);
    }

    public void setFanDataModel(FanDataModel fanDataModel) {
        this.fanDataModel = fanDataModel;
    }

    public void setFan_id(int fan_id) {
        this.fan_id = fan_id;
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

    public void setPost(String post) {
        this.post = post;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        // The nested fan is written with its class name, so a null fanDataModel round-trips as
        // null.
        parcel.writeParcelable(fanDataModel, flag);
        parcel.writeInt(fan_id);
        parcel.writeInt(userType);
        parcel.writeString(post);
        parcel.writeString(img);
        parcel.writeString(thumbImg);
        parcel.writeString(video_url);
        parcel.writeString(latitude);
        parcel.writeString(longitude);
        parcel.writeString(views);
        parcel.writeString(status);
        // Comments, then likes, are each written as a typed list whose elements flatten themselves
        // through their own writeToParcel.
        parcel.writeTypedList(commentDataModel);
        parcel.writeTypedList(likeDataModel);
        parcel.writeInt(isLikeByMe);
        parcel.writeInt(likeCount);
        parcel.writeInt(commentCount);
    }

    public FanPostDataModel(Parcel parcel) {
        super(parcel);
        // FanDataModel's class loader lets the framework find the nested class's CREATOR.
        fanDataModel = parcel.readParcelable(FanDataModel.class.getClassLoader());
        fan_id = parcel.readInt();
        userType = parcel.readInt();
        post = parcel.readString();
        img = parcel.readString();
        thumbImg = parcel.readString();
        video_url = parcel.readString();
        latitude = parcel.readString();
        longitude = parcel.readString();
        views = parcel.readString();
        status = parcel.readString();
        // These fields have no initializer, so a new list is normally created here; readTypedList
        // then fills it in place using each element class's CREATOR.
        if (commentDataModel == null) commentDataModel = new ArrayList<>();
        parcel.readTypedList(commentDataModel, CommentDataModel.CREATOR);
        if (likeDataModel==null) likeDataModel = new ArrayList<>();
        parcel.readTypedList(likeDataModel, LikeDataModel.CREATOR);
        // The three counters come last, matching the last three writes in writeToParcel.
        isLikeByMe = parcel.readInt();
        likeCount = parcel.readInt();
        commentCount = parcel.readInt();
    }

    public static final Creator<FanPostDataModel> CREATOR = new Creator<FanPostDataModel>() {
        @Override
        public FanPostDataModel createFromParcel(Parcel parcel) {
            return new FanPostDataModel(parcel);
        }

        @Override
        public FanPostDataModel[] newArray(int i) {
            return new FanPostDataModel[i];
        }
    };

    @Override
    public int getSection() {
        // Returns 12 for every post, whatever its fields hold.
        return 12;
    }

    @Override
    public int getType() {
        // Returns 0 for every post, regardless of the type passed to the constructor.
        return 0;
    }
}
