/*
 * Holds one list entry as six strings and an Integer, mapped from JSON by Gson with
 * Lombok-generated accessors. The entry moves across Parcels field by field in a fixed order.
 * Multibiocategory stores a list of these, writing it with writeTypedList and rebuilding it
 * through this CREATOR.
 */
package app.norvavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Norvavex implements Parcelable {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("norvavex_category_id")
    @Expose
    public String norvavexCategoryId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("role")
    @Expose
    public String role;
    @SerializedName("img")
    @Expose
    public String img;
    @SerializedName("imgThumb")
    @Expose
    public String imgThumb;
    @SerializedName("modified")
    @Expose
    public Integer modified;

    protected Norvavex(Parcel in) {
        id = in.readString();
        norvavexCategoryId = in.readString();
        name = in.readString();
        role = in.readString();
        img = in.readString();
        imgThumb = in.readString();
        // modified is a boxed Integer that may be null. writeValue and readValue tag the type and
        // record null, which writeInt could not do. The cast relies on writeToParcel always
        // writing an Integer or null here.
        modified = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * createTypedArrayList calls createFromParcel once per element written by writeTypedList.
     */
    public static final Creator<Norvavex> CREATOR = new Creator<Norvavex>() {
        @Override
        public Norvavex createFromParcel(Parcel in) {
            return new Norvavex(in);
        }

        @Override
        public Norvavex[] newArray(int size) {
            return new Norvavex[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(norvavexCategoryId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(img);
        dest.writeString(imgThumb);
        // Must stay last, matching the constructor's final readValue.
        dest.writeValue(modified);
    }
}
