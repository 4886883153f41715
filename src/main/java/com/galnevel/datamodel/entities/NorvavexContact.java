package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One contact entry of a multi-bio member, an HTML body like the contact tab's page. A member
 * with at least one gets the contact tab among its detail tabs.
 */
public class NorvavexContact implements Serializable, Parcelable {

	public static final Parcelable.Creator<NorvavexContact> CREATOR = new Parcelable.Creator<NorvavexContact>() {
		public NorvavexContact createFromParcel(Parcel in) {
			return new NorvavexContact(in);
		}

		@Override
		public NorvavexContact[] newArray(int size) {
			return new NorvavexContact[size];
		}
	};

	private String content;

	public NorvavexContact() {

	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flag) {
		out.writeString(content);
	}

	public NorvavexContact(Parcel in) {
		content = in.readString();
	}

}
