/*
 * Gson data model for one node of an album tree: children holds nested albums of the same type,
 * and parentId and isRoot mark where the node sits; Lombok generates the accessors, and being
 * Serializable lets AppUtils.deepCopy copy it.
 */
package app.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Album implements Serializable {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("apptab_id")
    @Expose
    public String apptabId;

    @SerializedName("albumName")
    @Expose
    public String albumName;


    @SerializedName("isRoot")
    @Expose
    public boolean isRoot;

    @SerializedName("album_url")
    @Expose
    public String albumUrl;

    @SerializedName("parent_id")
    @Expose
    public String parentId;


    /**
     * Photo entries are untyped objects; this list and children stay null when the JSON omits
     * them.
     */
    @SerializedName("Photo")
    @Expose
    public List<Object> photo = null;

    @SerializedName("children")
    @Expose
    public List<Album> children = null;
}
