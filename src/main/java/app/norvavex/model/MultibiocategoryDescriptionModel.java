/*
 * Describes one category as six strings mapped from JSON by Gson, with Lombok's @Data generating
 * accessors, and moves them across Parcels. Instances come from the public no-argument constructor
 * or from CREATOR, which passes the Parcel to the protected constructor. Multibiocategory embeds
 * one of these through readParcelable and writeParcelable.
 */
package app.norvavex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class MultibiocategoryDescriptionModel implements Parcelable {


    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("apptab_id")
    @Expose
    public String apptabId;
    @SerializedName("categoryName")
    @Expose
    public String categoryName;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("img")
    @Expose
    public String img;
    @SerializedName("parent_id")
    @Expose
    public String parentId;

    /**
     * Leaves every field null until it is set.
     */
    public MultibiocategoryDescriptionModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Fixes the order on the wire: id, apptabId, categoryName, status, img, parentId. The
        // protected constructor reads in the same sequence, so a new field must be appended in
        // both places.
        parcel.writeString(id);
        parcel.writeString(apptabId);
        parcel.writeString(categoryName);
        parcel.writeString(status);
        parcel.writeString(img);
        parcel.writeString(parentId);



    }

    /**
     * Any mismatch with writeToParcel's order would shift values into the wrong fields without
     * error, because every entry is a plain string.
     */
    protected MultibiocategoryDescriptionModel(Parcel in) {
        id = in.readString();
        apptabId = in.readString();
        categoryName = in.readString();
        status = in.readString();
        img = in.readString();
        parentId = in.readString();
    }

    /**
     * readParcelable finds this static CREATOR by reflection, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<MultibiocategoryDescriptionModel> CREATOR = new Creator<MultibiocategoryDescriptionModel>() {
        @Override
        public MultibiocategoryDescriptionModel createFromParcel(Parcel in) {
            return new MultibiocategoryDescriptionModel(in);
        }

        @Override
        public MultibiocategoryDescriptionModel[] newArray(int size) {
            return new MultibiocategoryDescriptionModel[size];
        }
    };


}
