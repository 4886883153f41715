/*
 * Top-level payload for the urbar section: section texts, logo, terms link, a Currency, quick
 * money tags and a list of CategoryData, each of which nests its own Reward list. Gson fills it
 * from JSON through the no-arg constructor, and the Parcelable methods let the whole tree pass
 * between Android components in one piece. Parcelling the category list writes each CategoryData
 * with its own writeToParcel, which in turn writes every Reward. A change in the field order of
 * any of the three classes must therefore be matched on both the write side and the read side.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.wallet.entity.walletmoney.Currency;

import java.util.List;

public class UrbarData implements Parcelable {

    @SerializedName("currency")
    @Expose
    private Currency currency;
    @SerializedName("section_label")
    @Expose
    private String sectionLabel;
    @SerializedName("section_description")
    @Expose
    private String sectionDescription;
    @SerializedName("wallet_conversion")
    @Expose
    private String walletConversion;
    @SerializedName("logo")
    @Expose
    private String logo;
    /**
     * Left null when the JSON omits the key. writeStringList and createStringArrayList keep that
     * null through a parcel round trip rather than turning it into an empty list.
     */
    @SerializedName("quick_money_tags")
    @Expose
    private List<String> quickMoneyTags = null;
    @SerializedName("section_term_label")
    @Expose
    private String sectionTermLabel;
    @SerializedName("section_term_url")
    @Expose
    private String sectionTermUrl;
    /**
     * Kept as the raw JSON string; this class does not parse it to a boolean.
     */
    @SerializedName("show_qr")
    @Expose
    private String showQr;
    /**
     * The capitalised key "Category" must match the JSON exactly, since Gson matches keys
     * case-sensitively.
     */
    @SerializedName("Category")
    @Expose
    private List<CategoryData> category = null;


    public List<CategoryData> getCategory() {
        return category;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getLogo() {
        return logo;
    }

    public List<String> getQuickMoneyTags() {
        return quickMoneyTags;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public String getSectionTermLabel() {
        return sectionTermLabel;
    }

    public String getSectionTermUrl() {
        return sectionTermUrl;
    }

    public String getShowQr() {
        return showQr;
    }

    public String getWalletConversion() {
        return walletConversion;
    }

    public void setCategory(List<CategoryData> category) {
        this.category = category;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setQuickMoneyTags(List<String> quickMoneyTags) {
        this.quickMoneyTags = quickMoneyTags;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public void setSectionTermLabel(String sectionTermLabel) {
        this.sectionTermLabel = sectionTermLabel;
    }

    public void setSectionTermUrl(String sectionTermUrl) {
        this.sectionTermUrl = sectionTermUrl;
    }

    public void setShowQr(String showQr) {
        this.showQr = showQr;
    }

    public void setWalletConversion(String walletConversion) {
        this.walletConversion = walletConversion;
    }

    public UrbarData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Currency goes first as a nested Parcelable, with its class name recorded so the reader
        // can rebuild it; the Parcel constructor must also read it first.
        dest.writeParcelable(this.currency, flags);
        dest.writeString(this.sectionLabel);
        dest.writeString(this.sectionDescription);
        dest.writeString(this.walletConversion);
        dest.writeString(this.logo);
        dest.writeStringList(this.quickMoneyTags);
        dest.writeString(this.sectionTermLabel);
        dest.writeString(this.sectionTermUrl);
        dest.writeString(this.showQr);
        dest.writeTypedList(this.category);
    }

    protected UrbarData(Parcel in) {
        // Passing Currency's class loader lets the platform find Currency's CREATOR when
        // unmarshalling.
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.sectionLabel = in.readString();
        this.sectionDescription = in.readString();
        this.walletConversion = in.readString();
        this.logo = in.readString();
        this.quickMoneyTags = in.createStringArrayList();
        this.sectionTermLabel = in.readString();
        this.sectionTermUrl = in.readString();
        this.showQr = in.readString();
        // Uses CategoryData.CREATOR to rebuild each element, and each element reads its category
        // and Reward list in the order CategoryData wrote them.
        this.category = in.createTypedArrayList(CategoryData.CREATOR);
    }

    public static final Creator<UrbarData> CREATOR = new Creator<UrbarData>() {
        @Override
        public UrbarData createFromParcel(Parcel source) {
            return new UrbarData(source);
        }

        @Override
        public UrbarData[] newArray(int size) {
            return new UrbarData[size];
        }
    };
}
