/*
 * Extends BaseAppTab with a list of Multibiocategory entries read from the JSON key
 * Multibiocategory. A Parcel holds the base class state first and then the list. The parcel
 * constructor restores them in that same order.
 */
package app.norvavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import apptab.BaseAppTab;

import java.util.ArrayList;
import java.util.List;

public class  NorvavexCategoryList  extends BaseAppTab implements Parcelable {


    @SerializedName("Multibiocategory")
    @Expose
    public List<Multibiocategory> norvavexCategories= null;

    /**
     * Used for building instances outside the Parcel path. norvavexCategories then starts as null.
     */
    public NorvavexCategoryList() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first because the parcel constructor calls super(in) before it reads the
        // list.
        super.writeToParcel(out, flags);
        // A null list is written as length -1, so after reading it comes back as an empty list,
        // not null.
        out.writeList(norvavexCategories);

    }


    protected NorvavexCategoryList(Parcel in) {
        super(in);
        // readList fills an existing list rather than creating one, so the list must be allocated
        // first.
        norvavexCategories = new ArrayList<Multibiocategory>();
        // The class loader lets each Multibiocategory element be resolved while it is unparceled.
        in.readList(norvavexCategories, Multibiocategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<NorvavexCategoryList> CREATOR = new Parcelable.Creator<NorvavexCategoryList>() {
        @Override
        public NorvavexCategoryList createFromParcel(Parcel in) {
            return new NorvavexCategoryList(in);
        }

        @Override
        public NorvavexCategoryList[] newArray(int size) {
            return new NorvavexCategoryList[size];
        }
    };


}
