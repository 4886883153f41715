/*
 * Holds one home image entry from JSON, including its link fields. It is Serializable rather than
 * Parcelable, so each entry in HomeImageAppTab's parcel list goes through Java serialization.
 */
package apptab.homeimage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class HomeImage implements Serializable {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("apptab_id")
    public String apptabId;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("link_apptab_id")
    public String linkApptabId;
    /**
     * Kept as Object, so Gson fills it with whatever JSON type arrives.
     */
    @Expose @SerializedName("link_id")
    public Object linkId;

}
