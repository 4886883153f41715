/*
 * Holds the "News" array parsed by Gson and lets it travel between Android components as a
 * Parcelable; the parcel constructor reads exactly what writeToParcel wrote, base-class fields
 * first, then the list.
 */
package app.news;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsList extends BaseAppTab {

    @SerializedName("News")
    @Expose
    List<NewsItem> news;


    protected NewsList(Parcel in) {

        super(in);
        news = new ArrayList<>();
        // Each NewsItem is rebuilt from its Serializable form with its own class loader; a null
        // list on the writing side comes back empty here.
        in.readList(news, NewsItem.class.getClassLoader());
    }


    public NewsList() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsList> CREATOR = new Parcelable.Creator<NewsList>() {
        @Override
        public NewsList createFromParcel(Parcel in) {
            return new NewsList(in);
        }

        @Override
        public NewsList[] newArray(int size) {
            return new NewsList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.news);
    }
}
