/*
 * Describes a group record from the web api and carries it through a Parcel. Sixteen fields are
 * plain Strings, deletedDate is an untyped Object, and created and modified are nullable Integers.
 * writeToParcel writes the strings, then deletedDate as a tagged value, then each Integer behind a
 * presence byte. The Parcel constructor reads them back in that same order, so both methods must
 * change together.
 */
package com.galnevel.sections.vipnew.modals.getmembershipdetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Group implements Parcelable {
  @Expose
  @SerializedName("id")
  public String id;
  @Expose
  @SerializedName("mobapp_id")
  public String mobappId;
  @Expose
  @SerializedName("name")
  public String name;
  @Expose
  @SerializedName("topic_arn")
  public String topicArn;
  @Expose
  @SerializedName("type")
  public String type;
  @Expose
  @SerializedName("location_id")
  public String locationId;
  @Expose
  @SerializedName("privilege_id")
  public String privilegeId;
  @Expose
  @SerializedName("description")
  public String description;
  @Expose
  @SerializedName("group_icon")
  public String groupIcon;
  @Expose
  @SerializedName("discount")
  public String discount;
  @Expose
  @SerializedName("deleted")
  public String deleted;
  @Expose
  @SerializedName("color")
  public String color;
  @Expose
  @SerializedName("color_text")
  public String colorText;
  @Expose
  @SerializedName("purchasable")
  public String purchasable;
  @Expose
  @SerializedName("membership_life")
  public String membershipLife;
  @Expose
  @SerializedName("membership_cost")
  public String membershipCost;
  /**
   * This field is declared as Object, so Gson fills it with whatever JSON type arrives, such as
   * null, a string or a number.
   */
  @Expose
  @SerializedName("deleted_date")
  public Object deletedDate;
  /**
   * Unlike the String fields, this is a nullable Integer; a missing or null JSON value leaves it
   * null.
   */
  @Expose
  @SerializedName("created")
  public Integer created;
  @Expose
  @SerializedName("modified")
  public Integer modified;

  protected Group(Parcel in) {
    id = in.readString();
    mobappId = in.readString();
    name = in.readString();
    topicArn = in.readString();
    type = in.readString();
    locationId = in.readString();
    privilegeId = in.readString();
    description = in.readString();
    groupIcon = in.readString();
    discount = in.readString();
    deleted = in.readString();
    color = in.readString();
    colorText = in.readString();
    purchasable = in.readString();
    membershipLife = in.readString();
    membershipCost = in.readString();
    // readValue uses the type tag that writeValue stored, so the value comes back as the same kind
    // of object, or as null.
    deletedDate = in.readValue(Object.class.getClassLoader());
    // A 0 byte means created was null and no int follows.
    if (in.readByte() == 0) {
      created = null;
    } else {
      created = in.readInt();
    }
    if (in.readByte() == 0) {
      modified = null;
    } else {
      modified = in.readInt();
    }
  }

  public static final Creator<Group> CREATOR = new Creator<Group>() {
    @Override
    public Group createFromParcel(Parcel in) {
      return new Group(in);
    }

    @Override
    public Group[] newArray(int size) {
      return new Group[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(mobappId);
    dest.writeString(name);
    dest.writeString(topicArn);
    dest.writeString(type);
    dest.writeString(locationId);
    dest.writeString(privilegeId);
    dest.writeString(description);
    dest.writeString(groupIcon);
    dest.writeString(discount);
    dest.writeString(deleted);
    dest.writeString(color);
    dest.writeString(colorText);
    dest.writeString(purchasable);
    dest.writeString(membershipLife);
    dest.writeString(membershipCost);
    // writeValue prefixes a type tag and accepts null. A value whose type Parcel cannot write
    // makes it throw.
    dest.writeValue(deletedDate);
    // Writes a presence byte and then the value. For example, null writes only 0, while 5 writes 1
    // followed by 5.
    if (created == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeInt(created);
    }
    if (modified == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeInt(modified);
    }
  }
}
