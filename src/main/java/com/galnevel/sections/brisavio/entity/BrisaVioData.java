/*
 * Holds one section's display data as Gson parses it from JSON, with each field tied to a
 * snake_case key except the category list, which uses "Category". The whole tree can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * same fixed sequence of eleven values. The nested Currency and CategoryData objects go through
 * their own parcel logic, and CREATOR is the entry point the platform uses to rebuild an instance.
 */
package com.galnevel.sections.brisavio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.wallet.entity.walletmoney.Currency;

import java.util.List;

public class BrisaVioData implements Parcelable {

	@Expose
	@SerializedName("currency")
	private Currency currency;

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	@Expose
	@SerializedName("section_label")
	private String sectionLabel;

	public String getSectionLabel() {
		return sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	@Expose
	@SerializedName("section_description")
	private String sectionDescription;

	public String getSectionDescription() {
		return sectionDescription;
	}

	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}

	@Expose
	@SerializedName("wallet_conversion")
	private String walletConversion;

	public String getWalletConversion() {
		return walletConversion;
	}

	public void setWalletConversion(String walletConversion) {
		this.walletConversion = walletConversion;
	}

	@Expose
	@SerializedName("section_term_label")
	private String sectionTermLabel;

	@Expose
	@SerializedName("logo")
	private String logo;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	@Expose
	@SerializedName("section_term_url")
	private String sectionTermUrl;

	public String getSectionTermUrl() {
		return sectionTermUrl;
	}

	/**
	 * Starts null and stays null when the key is absent from the JSON; writeStringList records
	 * that null, so createStringArrayList gives back null rather than an empty list.
	 */
	@Expose
	@SerializedName("quick_money_tags")
	private List<String> quickMoneyTags = null;

	public List<String> getQuickMoneyTags() {
		return quickMoneyTags;
	}

	public void setQuickMoneyTags(List<String> quickMoneyTags) {
		this.quickMoneyTags = quickMoneyTags;
	}

	@Expose
	@SerializedName("alert_message")
	private String alertMessage;

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	/**
	 * Kept as the raw JSON string rather than a boolean, so callers must interpret its value
	 * themselves.
	 */
	@Expose
	@SerializedName("show_qr")
	private String showQr;

	public String getShowQr() {
		return showQr;
	}

	public void setShowQr(String showQr) {
		this.showQr = showQr;
	}

	public void setSectionTermUrl(String sectionTermUrl) {
		this.sectionTermUrl = sectionTermUrl;
	}

	public String getSectionTermLabel() {
		return sectionTermLabel;
	}

	public void setSectionTermLabel(String sectionTermLabel) {
		this.sectionTermLabel = sectionTermLabel;
	}
	
	/**
	 * Unlike the other keys this one is capitalised, and Gson matches the serialized name exactly,
	 * so a lowercase "category" in the JSON would leave the list null.
	 */
	@Expose
	@SerializedName("Category")
	private List<CategoryData> category = null;


	public List<CategoryData> getCategory() {
		return category;
	}


	public void setCategory(List<CategoryData> category) {
		this.category = category;
	}

	/**
	 * No-argument constructor used when the object is built directly or by Gson; every field
	 * starts null.
	 */
	public BrisaVioData() {
	}

	/**
	 * Reads the values in exactly the order writeToParcel wrote them, which is not the declaration
	 * order: sectionTermLabel comes after logo and quickMoneyTags. Reordering one method without
	 * the other shifts every later read onto the wrong value. The Currency class loader lets the
	 * nested parcelable's stored class name be resolved.
	 */
	protected BrisaVioData(Parcel in) {
		currency=  in.readParcelable(Currency.class.getClassLoader());
		sectionLabel = in.readString();
		sectionDescription = in.readString();
		walletConversion = in.readString();
		logo = in.readString();
		quickMoneyTags = in.createStringArrayList();
		sectionTermLabel = in.readString();
		sectionTermUrl = in.readString();
		alertMessage = in.readString();
		showQr = in.readString();
		// Rebuilt through CategoryData.CREATOR because writeTypedList stores the elements without
		// their class names; a null list written there comes back null.
		category = in.createTypedArrayList(CategoryData.CREATOR);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(currency, flags);
		dest.writeString(sectionLabel);
		dest.writeString(sectionDescription);
		dest.writeString(walletConversion);
		dest.writeString(logo);
		dest.writeStringList(quickMoneyTags);
		dest.writeString(sectionTermLabel);
		dest.writeString(sectionTermUrl);
		dest.writeString(alertMessage);
		dest.writeString(showQr);
		dest.writeTypedList(category);
	}

	public static final Creator<BrisaVioData> CREATOR = new Creator<BrisaVioData>() {
		@Override
		public BrisaVioData createFromParcel(Parcel source) {
			return new BrisaVioData(source);
		}

		@Override
		public BrisaVioData[] newArray(int size) {
			return new BrisaVioData[size];
		}
	};
}
