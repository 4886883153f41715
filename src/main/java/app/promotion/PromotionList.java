/*
 * Parcelable holder for the "Promotion" array read by Gson and passed between components;
 * base-class state is written and read before the list, in the same order on both sides.
 */
package app.promotion;

import android.os.Parcel;
import android.os.Parcelable;

import apptab.BaseAppTab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromotionList extends BaseAppTab implements Parcelable{

    @SerializedName("Promotion")
    @Expose
    List<PromotionItem> promotions = new ArrayList<>();

    protected PromotionList(Parcel in) {
        super(in);
        // Field initializers run right after super(in) returns, so promotions already exists when
        // readList appends the parcelled items to it.
        in.readList(this.promotions, PromotionItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.promotions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PromotionList> CREATOR = new Creator<PromotionList>() {
        @Override
        public PromotionList createFromParcel(Parcel source) {
            return new PromotionList(source);
        }

        @Override
        public PromotionList[] newArray(int size) {
            return new PromotionList[size];
        }
    };
}
