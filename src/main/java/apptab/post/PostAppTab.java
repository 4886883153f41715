package apptab.post;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PostAppTab extends BaseAppTab implements Parcelable {
    /**
     * Starts empty, so the parcel read can append into it directly after super(in). The
     * placeholders have no fields, so only their count travels in the parcel.
     */
    @Expose @SerializedName("Post") List<PostPlaceholder> posts = new ArrayList<>();

    protected PostAppTab(Parcel in) {
        // Base fields must be consumed first, matching the write order below.
        super(in);
        for (int i = in.readInt(); i > 0; i--) {
            posts.add(new PostPlaceholder());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(posts == null ? 0 : posts.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostAppTab> CREATOR = new Creator<PostAppTab>() {
        @Override
        public PostAppTab createFromParcel(Parcel in) {
            return new PostAppTab(in);
        }

        @Override
        public PostAppTab[] newArray(int size) {
            return new PostAppTab[size];
        }
    };
}
