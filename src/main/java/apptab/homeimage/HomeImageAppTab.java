/*
 * Extends the base tab with the list of home images found under the "HomeimageNew" JSON key. The
 * list is parceled whole with writeList after the base fields, and read back with readList into
 * the same field.
 */
package apptab.homeimage;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAppTab extends BaseAppTab implements Parcelable {
    @Expose

    @SerializedName("HomeimageNew")
    List<HomeImage> homeImages = new ArrayList<>();

    protected HomeImageAppTab(Parcel in) {
        super(in);
        // Field initializers run as soon as super(in) returns, so homeImages is already an empty
        // list here and readList appends into it.
        in.readList(homeImages, HomeImage.class.getClassLoader());
    }

    public static final Creator<HomeImageAppTab> CREATOR = new Creator<HomeImageAppTab>() {
        @Override
        public HomeImageAppTab createFromParcel(Parcel in) {
            return new HomeImageAppTab(in);
        }

        @Override
        public HomeImageAppTab[] newArray(int size) {
            return new HomeImageAppTab[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(homeImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
