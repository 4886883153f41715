/*
 * Gson data model for one news entry, with Lombok generating accessors, equality and hashing;
 * toString is written out here so it prints every field through its getter under a News(...)
 * label.
 */
package app.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class NewsItem implements Serializable {


    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("apptab_id")
    @Expose
    public String apptabId;


    @SerializedName("title")
    @Expose
    public String title;


    @SerializedName("category")
    @Expose
    public String category;


    @SerializedName("content")
    @Expose
    public String content;

    @SerializedName("img")
    @Expose
    public String img;

    @SerializedName("imgThumb")
    @Expose
    public String imgThumb;

    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Boxed so that a date missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("date")
    @Expose
    public Integer date;

    /**
     * A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "News(id=" + getId() + ", apptabId=" + getApptabId() + ", title=" + getTitle() + ", category=" + getCategory()
                + ", content=" + getContent() + ", img=" + getImg() + ", imgThumb=" + getImgThumb() + ", url=" + getUrl()
                + ", date=" + getDate() + ")";
    }
}
