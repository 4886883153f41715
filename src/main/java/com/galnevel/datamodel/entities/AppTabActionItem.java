/*
 * Holds one action entry of an app tab, made of ids, a name, three image names and two display
 * flags, and passes it between components as a Parcel. Every field is a String or a boolean.
 * writeToParcel lets the superclass write its part, then appends seven strings and two flag bytes.
 * The Parcel constructor reads those seven strings and two flags in the order they are written.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class AppTabActionItem extends BaseDataModel {
	private String id;
	private String apptab_id;
	private String link_id;
	private String name;
	private String image;
	private String icon;
	private String bg_image;
	private boolean show_label;
	private boolean cta_full_width;
	public String getApptab_id() {
    	return apptab_id;
    }
	public String getBg_image() {
    	return bg_image;
    }
	/**
	 * The accessor names for the two flags do not follow one pattern: getCtaFullWidth pairs with
	 * setCta_full_width, and isShowLabel with setShowLabel.
	 */
	public boolean getCtaFullWidth() {
    	return cta_full_width;
    }
	public String getIcon() {
    	return icon;
    }
	public String getId() {
    	return id;
    }
	public String getImage() {
    	return image;
    }
	public String getLink_id() {
    	return link_id;
    }
	public String getName() {
    	return name;
    }
	public boolean isShowLabel() {
    	return show_label;
    }
	public void setApptab_id(String apptab_id) {
    	this.apptab_id = apptab_id;
    }
	public void setBg_image(String bg_image) {
    	this.bg_image = bg_image;
    }
	public void setCta_full_width(boolean cta_full_width) {
    	this.cta_full_width = cta_full_width;
    }
	public void setIcon(String icon) {
    	this.icon = icon;
    }
	public void setId(String id) {
    	this.id = id;
    }
	public void setImage(String image) {
    	this.image = image;
    }
	public void setLink_id(String link_id) {
    	this.link_id = link_id;
    }
	public void setName(String name) {
    	this.name = name;
    }
	public void setShowLabel(boolean show_label) {
    	this.show_label = show_label;
    }
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(id);
		parcel.writeString(apptab_id);
		parcel.writeString(link_id);
		parcel.writeString(name);
		parcel.writeString(image);
		parcel.writeString(icon);
		parcel.writeString(bg_image);
		// Each flag is one byte, 1 for true and 0 for false; the reader treats any non-zero byte
		// as true.
		parcel.writeByte(show_label?(byte) 1:(byte) 0);
		parcel.writeByte(cta_full_width?(byte) 1:(byte) 0);
	}
	/**
	 * Protected, so code outside this package and its subclasses gets instances from a Parcel only
	 * through CREATOR.
	 */
	protected AppTabActionItem(Parcel in) {
		id = in.readString();
		apptab_id = in.readString();
		link_id = in.readString();
		name = in.readString();
		image = in.readString();
		icon = in.readString();
		bg_image = in.readString();
		show_label = in.readByte()!=0;
		cta_full_width = in.readByte()!=0;
	}
	/**
	 * Leaves every String null and both flags false until the setters run.
	 */
	public AppTabActionItem(){
		
	}

	/**
	 * Android looks up this static CREATOR field to rebuild an AppTabActionItem from a Parcel;
	 * newArray sizes the typed arrays it builds.
	 */
	public static final Parcelable.Creator<AppTabActionItem> CREATOR = new Parcelable.Creator<AppTabActionItem>() {
		public AppTabActionItem createFromParcel(Parcel in) {
			return new AppTabActionItem(in);
		}

		public AppTabActionItem[] newArray(int size) {
			return new AppTabActionItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
