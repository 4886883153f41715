/*
 * Describes one redeemable item as Gson reads it from snake_case JSON keys, with a getter and
 * setter for each field and Parcelable support so a Reward can travel inside CategoryData,
 * UrbarReservedItemData or an Intent. Most values are kept as the raw strings in the JSON; only
 * quantity, quantity_remaining and urbar_item_type are ints, and is_dummy_item is a boolean.
 * writeToParcel and the Parcel constructor form one fixed sequence of 18 values that both sides
 * must keep in step.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("redemption_via")
    @Expose
    private String redemptionVia;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("reward_type")
    @Expose
    private String rewardType;
    @SerializedName("redemption_money")
    @Expose
    private String redemptionMoney;
    @SerializedName("prefix")
    @Expose
    private String prefix;
    /**
     * When the key is absent from the JSON, this and the other int fields stay 0 rather than null,
     * so a real 0 cannot be told apart from a missing key.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;
    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("urbar_category")
    @Expose
    private String urbarCategory;
    @SerializedName("unavailable_location")
    @Expose
    private String unavailableLocation;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("background_image")
    @Expose
    private String backgroundImage;
    /**
     * The JSON key is "is_dummy_item", while the field and accessors use the shorter dummy naming;
     * Gson matches only the serialized name.
     */
    @SerializedName("is_dummy_item")
    @Expose
    private boolean isDummy;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("reward_code")
    @Expose
    private String rewardCode;
    @SerializedName("urbar_item_type")
    @Expose
    private int urbarItemType;
    @SerializedName("quantity_remaining")
    @Expose
    private int quantityRemaining;

    /**
     * Builds a placeholder that carries only the dummy flag. Every other field stays null or 0, so
     * code that reads text or image fields from it must handle null.
     */
    public Reward(boolean isForDummy) {
        this.isDummy = isForDummy;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getQuantityRemaining() {
        return quantityRemaining;
    }

    public String getRedemptionMoney() {
        return redemptionMoney;
    }

    public String getRedemptionVia() {
        return redemptionVia;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUnavailableLocation() {
        return unavailableLocation;
    }

    public String getUnit() {
        return unit;
    }

    public String getUrbarCategory() {
        return urbarCategory;
    }

    public int getUrbarItemType() {
        return urbarItemType;
    }

    public boolean isDummy() {
        return isDummy;
    }

    /**
     * Compares source with "gift" ignoring case, so "GIFT" and "Gift" both count. Calling
     * equalsIgnoreCase on the constant returns false instead of throwing when source is null.
     */
    public boolean isGift() {
        return "gift".equalsIgnoreCase(source);
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setQuantityRemaining(int quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public void setRedemptionMoney(String redemptionMoney) {
        this.redemptionMoney = redemptionMoney;
    }

    public void setRedemptionVia(String redemptionVia) {
        this.redemptionVia = redemptionVia;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnavailableLocation(String unavailableLocation) {
        this.unavailableLocation = unavailableLocation;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUrbarCategory(String urbarCategory) {
        this.urbarCategory = urbarCategory;
    }

    public void setUrbarItemType(int urbarItemType) {
        this.urbarItemType = urbarItemType;
    }

    /**
     * No-arg constructor that Gson uses before it writes the exposed fields in place.
     */
    public Reward() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the same 18 values in
        // exactly this sequence, so adding, removing or reordering a field here without the same
        // change below shifts every later read onto the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.redemptionVia);
        dest.writeString(this.description);
        dest.writeString(this.rewardType);
        dest.writeString(this.redemptionMoney);
        dest.writeString(this.prefix);
        dest.writeInt(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.urbarCategory);
        dest.writeString(this.unavailableLocation);
        dest.writeString(this.source);
        dest.writeString(this.backgroundImage);
        // Parcel is given the boolean as one byte, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.rewardCode);
        dest.writeInt(this.urbarItemType);
        dest.writeInt(this.quantityRemaining);
    }

    protected Reward(Parcel in) {
        // Mirrors writeToParcel step by step; a null string written there comes back as null here.
        this.id = in.readString();
        this.title = in.readString();
        this.redemptionVia = in.readString();
        this.description = in.readString();
        this.rewardType = in.readString();
        this.redemptionMoney = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readInt();
        this.unit = in.readString();
        this.urbarCategory = in.readString();
        this.unavailableLocation = in.readString();
        this.source = in.readString();
        this.backgroundImage = in.readString();
        this.isDummy = in.readByte() != 0;
        this.image = in.readString();
        this.rewardCode = in.readString();
        this.urbarItemType = in.readInt();
        this.quantityRemaining = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Reward objects,
     * including the list elements that createTypedArrayList reads in the other entity classes.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new Reward[size];
        }
    };
}
