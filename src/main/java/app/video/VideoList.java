/*
 * Container for the "Video" array of a tab response, filled by Gson through the empty constructor
 * and copied through a Parcel by writing base-class fields and then the list, read back in that
 * order.
 */
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoList extends BaseAppTab {

    @SerializedName("Video")
    @Expose
    List<VideoItem> videos;


    protected VideoList(Parcel in) {

        super(in);
        videos = new ArrayList<>();
        // Each VideoItem travels as a serialized value and is rebuilt with its own class loader; a
        // null list on the writing side yields an empty one here.
        in.readList(videos, VideoItem.class.getClassLoader());
    }


    public VideoList() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoList> CREATOR = new Parcelable.Creator<VideoList>() {
        @Override
        public VideoList createFromParcel(Parcel in) {
            return new VideoList(in);
        }

        @Override
        public VideoList[] newArray(int size) {
            return new VideoList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.videos);
    }
}
