package app.norvavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Multibiocategory implements Parcelable {

    @SerializedName("Multibiocategory")
    @Expose
    public MultibiocategoryDescriptionModel multibiocategoryDescriptionModel;
    @SerializedName("Norvavex")
    @Expose
    public List<Norvavex> norvavex= null;
    @SerializedName("children")
    @Expose
    public List<Multibiocategory> children = null;
    /**
     * The read order is description model, norvavex list, then children, matching writeToParcel.
     */
    protected Multibiocategory(Parcel in) {
        multibiocategoryDescriptionModel = in.readParcelable(MultibiocategoryDescriptionModel.class.getClassLoader());
        // norvavex is written with writeTypedList and must be read with the matching typed call.
        // The untyped writeList/readList pair is used only for children.
        norvavex=in.createTypedArrayList(Norvavex.CREATOR);
        children = new ArrayList<Multibiocategory>();
        // children nests Multibiocategory recursively, so parceling walks the whole subtree and
        // its cost grows with tree size.
        in.readList(children, Multibiocategory.class.getClassLoader());

    }

    public static final Creator<Multibiocategory> CREATOR = new Creator<Multibiocategory>() {
        @Override
        public Multibiocategory createFromParcel(Parcel in) {
            return new Multibiocategory(in);
        }

        @Override
        public Multibiocategory[] newArray(int size) {
            return new Multibiocategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(multibiocategoryDescriptionModel, flags);
        dest.writeTypedList(norvavex);
        dest.writeList(children);
    }
}
