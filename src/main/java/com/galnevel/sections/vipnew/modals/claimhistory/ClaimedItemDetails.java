/*
 * Holds one claimed entry from a web api response, with every JSON field kept as a String, and
 * lets it travel between Android components as a Parcelable. writeToParcel writes the thirteen
 * strings and then isLastItem as one byte. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order. A change to one sequence must be mirrored in the other, or every
 * later field is read as the wrong value.
 */
package com.galnevel.sections.vipnew.modals.claimhistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * It contains complete details for selected item
 * Class to get details data from web api
 */
public class ClaimedItemDetails implements Parcelable
{
	@Expose
	@SerializedName("id")
	public String id;

	@Expose
	@SerializedName("privilege_name")
	public String privilegeName;

	@Expose
	@SerializedName("icon")
	public String icon;

	@Expose
	@SerializedName("short_description")
	public String shortDescription;

	@Expose
	@SerializedName("created")
	public String created;

	@Expose
	@SerializedName("customer_membership_availed")
	public String customerAvailedStatus;

	@Expose
	@SerializedName("status_changed_date")
	public String statusChangedDate;

	@Expose
	@SerializedName("transaction_id")
	public String transactionId;

	@Expose
	@SerializedName("location_name")
	public String locationName;

	/**
	 * The JSON key is qr_code, although the field is named barCode.
	 */
	@Expose
	@SerializedName("qr_code")
	public String barCode;

	@Expose
	@SerializedName("membership_name")
	public String membershipName;

	@Expose
	@SerializedName("membership_id")
	public String membershipId;

	@Expose
	@SerializedName("customer_membership_id")
	public String customerMembershipId;

	public boolean isLastItem=false;

	@Override
	public int describeContents()
	{
		// 0 means no special content, such as a file descriptor, is flattened into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format and must match the reads in the Parcel constructor field
		// by field.
		dest.writeString(this.id);
		dest.writeString(this.privilegeName);
		dest.writeString(this.icon);
		dest.writeString(this.shortDescription);
		dest.writeString(this.created);
		dest.writeString(this.customerAvailedStatus);
		dest.writeString(this.statusChangedDate);
		dest.writeString(this.transactionId);
		dest.writeString(this.locationName);
		dest.writeString(this.barCode);
		dest.writeString(this.membershipName);
		dest.writeString(this.membershipId);
		dest.writeString(this.customerMembershipId);
		// The boolean is stored as a byte, 1 for true and 0 for false. The constructor treats any
		// nonzero byte as true.
		dest.writeByte(isLastItem ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads back exactly what writeToParcel wrote. writeString and readString keep a null String
	 * as null.
	 */
	protected ClaimedItemDetails(Parcel in) {
		this.id = in.readString();
		this.privilegeName = in.readString();
		this.icon = in.readString();
		this.shortDescription = in.readString();
		this.created = in.readString();
		this.customerAvailedStatus = in.readString();
		this.statusChangedDate = in.readString();
		this.transactionId = in.readString();
		this.locationName = in.readString();
		this.barCode = in.readString();
		this.membershipName = in.readString();
		this.membershipId = in.readString();
		this.customerMembershipId = in.readString();
		this.isLastItem = in.readByte() != 0;
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 * newArray only allocates an empty typed array.
	 */
	public static final Parcelable.Creator<ClaimedItemDetails> CREATOR = new Parcelable.Creator<ClaimedItemDetails>() {
		@Override
		public ClaimedItemDetails createFromParcel(Parcel source) {
			return new ClaimedItemDetails(source);
		}

		@Override
		public ClaimedItemDetails[] newArray(int size) {
			return new ClaimedItemDetails[size];
		}
	};
}
