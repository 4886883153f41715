/*
 * Holds one redeemable reward: display text and image, its point cost, quantity limits, a validity
 * window, how it is paid for, whether the user already owns it, and the RewardItem entries it
 * contains. Through its interfaces it reports a fixed section of 26 and a type of 0 for every
 * instance. It travels between Android components as a Parcelable, and writeToParcel and the
 * Parcel constructor share one field order, with the RewardItem list last. Change the two together
 * or later fields read the wrong values.
 */
package com.galnevel.zaltavo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

public class ZaltaVoGetRedeemsModel implements ITypeData, Parcelable, IPhotoData {

    /**
     * Constants to be used for `{@link #redemption_via}` field.
     */
    public static final int REDEMPTION_VIA_POINT = 0;
    /**
     * redemption_via is a plain int, and setRedemptionVia accepts any int, so nothing here limits
     * it to these two values.
     */
    public static final int REDEMPTION_VIA_MONEY = 1;

    private String id;
    private String apptab_id;
    private String title;
    private String description;
    private String image;
    /**
     * The point cost, quantity and the min and max quantities are held as text, so numeric
     * comparisons need parsing first.
     */
    private String redemption_points;
    private String reward_type;
    private String prefix;
    private String quantity;
    private String unit;
    private String short_description;
    /**
     * The start and end of the validity window stay 0 when never set, and a Parcel round trip
     * keeps them exactly.
     */
    private long start_date;
    private long end_date;
    private String available_location_id;
    private String min_qty;
    private String max_qty;
    private String buy_ticket_label;
    private int redemption_via;
    /**
     * Defaults to false and crosses a Parcel as a single byte.
     */
    private boolean alreadyOwned;

    /**
     * Starts as an empty list, so a new object never returns null from getRewardItems until
     * setRewardItems(null) is called.
     */
    private ArrayList<RewardItem> rewardItems = new ArrayList<>();

    /**
     * An empty constructor so callers can create a reward and fill it through the setters.
     */
    public ZaltaVoGetRedeemsModel() {
    }

    @Override
    public int getSection() {
        return 26;
    }

    @Override
    public int getType() {
        return 0;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public String getAvailableLocationId() {
        return available_location_id;
    }

    public String getBuyTicketLabel() {
        return buy_ticket_label;
    }

    public String getDescription() {
        return description;
    }

    public long getEndDate() {
        return end_date;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getMaxQty() {
        return max_qty;
    }

    public String getMinQty() {
        return min_qty;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getRedemptionVia() {
        return redemption_via;
    }

    public String getRedemption_points() {
        return redemption_points;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller who adds or removes items changes
     * this reward.
     */
    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public String getRewardType() {
        return reward_type;
    }

    public String getShortDescription() {
        return short_description;
    }

    public long getStartDate() {
        return start_date;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isAlreadyOwned() {
        return alreadyOwned;
    }

    public void setAlreadyOwned(boolean alreadyOwned) {
        this.alreadyOwned = alreadyOwned;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setAvailableLocationId(String available_location_id) {
        this.available_location_id = available_location_id;
    }

    public void setBuyTicketLabel(String buy_ticket_label) {
        this.buy_ticket_label = buy_ticket_label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(long end_date) {
        this.end_date = end_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMaxQty(String max_qty) {
        this.max_qty = max_qty;
    }

    public void setMinQty(String min_qty) {
        this.min_qty = min_qty;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRedemptionVia(int redemption_via) {
        this.redemption_via = redemption_via;
    }

    public void setRedemption_points(String redemption_points) {
        this.redemption_points = redemption_points;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    public void setRewardType(String reward_type) {
        this.reward_type = reward_type;
    }

    public void setShortDescription(String short_description) {
        this.short_description = short_description;
    }

    public void setStartDate(long start_date) {
        this.start_date = start_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.apptab_id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.redemption_points);
        dest.writeString(this.reward_type);
        dest.writeString(this.prefix);
        dest.writeString(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.short_description);
        dest.writeString(this.available_location_id);
        dest.writeString(this.max_qty);
        dest.writeString(this.buy_ticket_label);
        dest.writeString(this.min_qty);
        dest.writeInt(this.redemption_via);
        dest.writeLong(this.start_date);
        dest.writeLong(this.end_date);
        // Parcel is written here with no boolean call, so true is stored as byte 1 and false as 0;
        // the constructor reads any non-zero byte back as true.
        dest.writeByte(this.alreadyOwned ? (byte) 1 : (byte) 0);

        // writeTypedList writes the size and then each RewardItem through its own writeToParcel; a
        // null list is written as a marker that reads back as null.
        dest.writeTypedList(this.rewardItems);
    }

    /**
     * Each read takes the next value in the stream, so one skipped or reordered read shifts every
     * field after it.
     */
    protected ZaltaVoGetRedeemsModel(Parcel in) {
        this.id = in.readString();
        this.apptab_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.redemption_points = in.readString();
        this.reward_type = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readString();
        this.unit = in.readString();
        this.short_description = in.readString();
        this.available_location_id = in.readString();
        this.max_qty = in.readString();
        this.buy_ticket_label = in.readString();
        this.min_qty = in.readString();
        this.redemption_via = in.readInt();
        this.start_date = in.readLong();
        this.end_date = in.readLong();
        this.alreadyOwned = in.readByte() != 0;

        // createTypedArrayList rebuilds each element through RewardItem.CREATOR and replaces the
        // empty list set by the field initializer.
        this.rewardItems = in.createTypedArrayList(RewardItem.CREATOR);
    }

    /**
     * Android calls this to rebuild a reward from a Parcel or a Bundle.
     */
    public static final Creator<ZaltaVoGetRedeemsModel> CREATOR = new Creator<ZaltaVoGetRedeemsModel>() {
        @Override
        public ZaltaVoGetRedeemsModel createFromParcel(Parcel source) {
            return new ZaltaVoGetRedeemsModel(source);
        }

        @Override
        public ZaltaVoGetRedeemsModel[] newArray(int size) {
            return new ZaltaVoGetRedeemsModel[size];
        }
    };
}
