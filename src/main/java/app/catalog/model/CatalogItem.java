/*
 * Holds five string fields bound to JSON keys through Gson annotations and carries them across
 * Android Parcels. CREATOR hands each Parcel to the protected constructor, which reads the fields
 * in exactly the order writeToParcel writes them.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatalogItem implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("catalog_id")
    @Expose
    private String catalogId;

    @SerializedName("location_id")
    @Expose
    private String locationId;
    @SerializedName("apptab_id")
    @Expose
    private String apptabId;

    @SerializedName("pre_order_enabled")
    @Expose
    private String preOrderEnabled;



    /**
     * Parcel strings carry no names, so the reads must keep the order id, catalogId, locationId,
     * apptabId, preOrderEnabled; swapping two lines would silently put one value into the other
     * field.
     */
    protected CatalogItem(Parcel in) {
        id = in.readString();
        catalogId = in.readString();
        locationId=in.readString();
        apptabId =in.readString();
        preOrderEnabled=in.readString();
    }



    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new CatalogItem(in);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added later must be appended both here and in the constructor above, at the
        // same position.
        dest.writeString(id);
        dest.writeString(catalogId);
        dest.writeString(locationId);
        dest.writeString(apptabId);
        dest.writeString(preOrderEnabled);
    }
}
