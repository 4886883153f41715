/*
 * Holds one item's rating record as four strings (item id, id, rating, count) and passes it
 * between Android components as a Parcelable. The Parcel constructor reads in the same order that
 * writeToParcel writes: item id, id, rating, count.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.BaseDataModel;

public class ItemRating extends BaseDataModel implements Parcelable {

  private String item_id;

  private String id;

  private String itemrating;
  private String ratingcount;

  /**
   * This is the only declared constructor, so the class has no no-argument constructor and
   * instances are built from a Parcel.
   */
  public ItemRating(Parcel in) {
    item_id = in.readString();
    id = in.readString();
    itemrating = in.readString();
    ratingcount = in.readString();
  }

  public String getId() {
    return id;
  }

  public String getItem_id() {
    return item_id;
  }

  public String getItemrating() {
    return itemrating;
  }

  public String getRatingcount() {
    return ratingcount;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setItem_id(String item_id) {
    this.item_id = item_id;
  }

  public void setItemrating(String itemrating) {
    this.itemrating = itemrating;
  }

  public void setRatingcount(String ratingcount) {
    this.ratingcount = ratingcount;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(item_id);
    parcel.writeString(id);
    parcel.writeString(itemrating);
    parcel.writeString(ratingcount);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Required by Parcelable to recreate single instances and arrays.
   */
  public static final Parcelable.Creator<ItemRating> CREATOR = new Creator<ItemRating>() {

    @Override
    public ItemRating createFromParcel(Parcel parcel) {
      return new ItemRating(parcel);
    }

    @Override
    public ItemRating[] newArray(int i) {
      return new ItemRating[i];
    }

  };
}
