/*
 * Wraps the "Album" array of a tab's JSON and carries it across Android parcels: Gson fills albums
 * through the no-argument constructor, and writeToParcel and the Parcel constructor move the
 * base-class fields first and the list second, so both sides must keep that order.
 */
package app.album;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlbumList extends BaseAppTab {

    @SerializedName("Album")
    @Expose
    List<Album> albums;


    protected AlbumList(Parcel in) {

        super(in);
        albums = new ArrayList<>();
        // writeList stores a null list as a length of -1, which readList skips, so after a round
        // trip albums is an empty list rather than null.
        in.readList(albums, Album.class.getClassLoader());
    }


    public AlbumList() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlbumList> CREATOR = new Parcelable.Creator<AlbumList>() {
        @Override
        public AlbumList createFromParcel(Parcel in) {
            return new AlbumList(in);
        }

        @Override
        public AlbumList[] newArray(int size) {
            return new AlbumList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.albums);
    }
}
