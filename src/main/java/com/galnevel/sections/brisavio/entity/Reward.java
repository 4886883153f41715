/*
 * Describes a single reward item as delivered in JSON and lets it cross Android component
 * boundaries as a Parcelable. Gson fills each field from its snake_case key. The Parcel
 * constructor and writeToParcel move all twenty-four fields in one shared fixed order, storing the
 * three boolean flags as single bytes. The boolean-argument constructor builds a placeholder whose
 * only set field is the dummy flag, and isGift derives its answer from the source text.
 */
package com.galnevel.sections.brisavio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("redemption_via")
	private String redemptionVia;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("short_description")
	private String shortDescription;

	public String getHTMLDescription() {
		return htmlDescription;
	}

	public void setHTMLDescription(String htmlDescription) {
		this.htmlDescription = htmlDescription;
	}

	@Expose
	@SerializedName("html_description")
	private String htmlDescription;

	@Expose
	@SerializedName("reward_type")
	private String rewardType;
	/**
	 * Kept as text rather than a number, so any arithmetic on it needs parsing by the caller
	 * first.
	 */
	@Expose
	@SerializedName("redemption_money")
	private String redemptionMoney;
	@Expose
	@SerializedName("prefix")
	private String prefix;
	/**
	 * A primitive int, so a missing "quantity" key leaves it at 0 rather than null; urbarItemType
	 * and quantityRemaining behave the same way.
	 */
	@Expose
	@SerializedName("quantity")
	private int quantity;

	@Expose
	@SerializedName("unit")
	private String unit;
	@Expose
	@SerializedName("urbar_category")
	private String urbarCategory;
	@Expose
	@SerializedName("unavailable_location")
	private String unavailableLocation;
	@Expose
	@SerializedName("source")
	private String source;
	/**
	 * The field name differs from its JSON key "available_date_time". The value stays an unparsed
	 * string and has no setter, so it changes only through JSON or the parcel.
	 */
	@Expose
	@SerializedName("available_date_time")
	private String availableAfterTime;
	/**
	 * Read from "expired_date_time" as an unparsed string; like availableAfterTime it has no
	 * setter.
	 */
	@Expose
	@SerializedName("expired_date_time")
	private String expiryTime;
	@Expose
	@SerializedName("background_image")
	private String backgroundImage;
	/**
	 * When a key for one of these three flags is missing they stay false; of the three, only
	 * isDummy can be changed after parsing, through setDummy.
	 */
	@Expose
	@SerializedName("is_dummy_item")
	private boolean isDummy;
	@Expose
	@SerializedName("is_available")
	private boolean isAvailableForConsumption;
	@Expose
	@SerializedName("is_expired")
	private boolean isExpiredForConsumption;
	@Expose
	@SerializedName("image")
	private String image;
	@Expose
	@SerializedName("reward_code")
	private String rewardCode;

	@Expose
	@SerializedName("urbar_item_type")
	private int urbarItemType;

	@Expose
	@SerializedName("quantity_remaining")
	private int quantityRemaining;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedemptionVia() {
		return redemptionVia;
	}

	public void setRedemptionVia(String redemptionVia) {
		this.redemptionVia = redemptionVia;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getRewardType() {
		return rewardType;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public String getRedemptionMoney() {
		return redemptionMoney;
	}

	public void setRedemptionMoney(String redemptionMoney) {
		this.redemptionMoney = redemptionMoney;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	

	public int getQuantityRemaining() {
		return quantityRemaining;
	}

	public void setQuantityRemaining(int quantityRemaining) {
		this.quantityRemaining = quantityRemaining;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUrbarCategory() {
		return urbarCategory;
	}

	public void setUrbarCategory(String urbarCategory) {
		this.urbarCategory = urbarCategory;
	}

	public String getUnavailableLocation() {
		return unavailableLocation;
	}

	public void setUnavailableLocation(String unavailableLocation) {
		this.unavailableLocation = unavailableLocation;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAvailableAfterTime() {
		return availableAfterTime;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public boolean isDummy() {
		return isDummy;
	}

	public boolean isAvailableForConsumption() {
		return isAvailableForConsumption;
	}

	public int getUrbarItemType() {
		return urbarItemType;
	}

	public void setUrbarItemType(int urbarItemType) {
		this.urbarItemType = urbarItemType;
	}

	public boolean isExpiredForConsumption() {
		return isExpiredForConsumption;
	}

	public void setDummy(boolean isDummy) {
		this.isDummy = isDummy;
	}

	/**
	 * Builds a placeholder item in which every other field stays null, 0 or false, so code reading
	 * a dummy must not expect a title, source or images.
	 */
	public Reward(boolean isDummy) {
		this.isDummy = isDummy;
	}

	/**
	 * Compares source to "gift" ignoring case, so "Gift" and "GIFT" both give true; source must be
	 * set, because a null source throws NullPointerException here.
	 */
	public boolean isGift() {
		return source.equalsIgnoreCase("gift");
	}

	public Reward() {
	}

	/**
	 * Reads in the exact order writeToParcel writes. Inserting a field in only one of the two
	 * methods shifts every later read, for example a string read where an int was written.
	 */
	protected Reward(Parcel in) {
		id = in.readString();
		title = in.readString();
		redemptionVia = in.readString();
		description = in.readString();
		shortDescription = in.readString();
		htmlDescription = in.readString();
		rewardType = in.readString();
		redemptionMoney = in.readString();
		prefix = in.readString();
		quantity = in.readInt();
		unit = in.readString();
		urbarCategory = in.readString();
		unavailableLocation = in.readString();
		source = in.readString();
		availableAfterTime = in.readString();
		expiryTime = in.readString();
		backgroundImage = in.readString();
		// Each flag was written as one byte, 1 for true and 0 for false, so any nonzero byte reads
		// back as true.
		isDummy = in.readByte() != 0;
		isAvailableForConsumption = in.readByte() != 0;
		isExpiredForConsumption = in.readByte() != 0;
		image = in.readString();
		rewardCode = in.readString();
		urbarItemType = in.readInt();
		quantityRemaining = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(redemptionVia);
		dest.writeString(description);
		dest.writeString(shortDescription);
		dest.writeString(htmlDescription);
		dest.writeString(rewardType);
		dest.writeString(redemptionMoney);
		dest.writeString(prefix);
		dest.writeInt(quantity);
		dest.writeString(unit);
		dest.writeString(urbarCategory);
		dest.writeString(unavailableLocation);
		dest.writeString(source);
		dest.writeString(availableAfterTime);
		dest.writeString(expiryTime);
		dest.writeString(backgroundImage);
		// Parcel has no boolean-per-field writer used here, so each flag becomes one byte that the
		// constructor turns back into a boolean.
		dest.writeByte((byte) (isDummy ? 1 : 0));
		dest.writeByte((byte) (isAvailableForConsumption ? 1 : 0));
		dest.writeByte((byte) (isExpiredForConsumption ? 1 : 0));
		dest.writeString(image);
		dest.writeString(rewardCode);
		dest.writeInt(urbarItemType);
		dest.writeInt(quantityRemaining);
	}

	public static final Parcelable.Creator<Reward> CREATOR = new Creator<Reward>() {
		@Override
		public Reward createFromParcel(Parcel source) {
			return new Reward(source);
		}

		@Override
		public Reward[] newArray(int size) {
			return new Reward[size];
		}
	};
}
