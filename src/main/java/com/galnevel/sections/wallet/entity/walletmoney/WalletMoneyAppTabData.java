/*
 * Holds the settings of a wallet money tab parsed by Gson: mostly strings, plus a Currency, a
 * string list and a list of reward models. Callers work through getters and setters, and getShowQr
 * turns the stored string into a boolean. It is Parcelable. The Parcel constructor must read each
 * field in the same order, and with the matching typed call, as writeToParcel: the Parcelable
 * currency, then strings with the string list among them, then the typed reward list.
 */
package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;

import java.util.ArrayList;
import java.util.List;

public class WalletMoneyAppTabData implements Parcelable {

    @Expose
    @SerializedName("currency")
    private Currency currency;
    @Expose
    @SerializedName("section_label")
    private String sectionLabel;
    @Expose
    @SerializedName("section_description")
    private String sectionDescription;
    @SerializedName("wallet_conversion")
    @Expose
    private String walletConversion;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("quick_money_tags")
    private List<String> quickMoneyTags = null;
    @SerializedName("section_term_label")
    @Expose
    private String sectionTermLabel;
    @SerializedName("section_term_url")
    @Expose
    private String sectionTermUrl;
    @SerializedName("show_qr")
    @Expose
    private String showQr;
    @SerializedName("Reward")
    @Expose
    private ArrayList<ZaltaVoGetRedeemsModel> reward = new ArrayList<ZaltaVoGetRedeemsModel>();

    public WalletMoneyAppTabData() {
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

    public ArrayList<ZaltaVoGetRedeemsModel> getReward() {
        return reward;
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

    /**
     * Returns true only when showQr is "1". A null, "0", "true" or any other text gives false,
     * because equalsIgnoreCase returns false for a null argument.
     */
    public boolean getShowQr() {
        return "1".equalsIgnoreCase(showQr) ? true : false;
    }

    public String getWalletConversion() {
        return walletConversion;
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

    public void setReward(ArrayList<ZaltaVoGetRedeemsModel> reward) {
        this.reward = reward;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the Currency class name before its contents. A null currency is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.currency, flags);
        dest.writeString(this.sectionLabel);
        dest.writeString(this.sectionDescription);
        dest.writeString(this.walletConversion);
        dest.writeString(this.logo);
        // A null list is written with a length marker of -1, which createStringArrayList turns
        // back into null, so null and empty lists stay distinct after parceling.
        dest.writeStringList(this.quickMoneyTags);
        dest.writeString(this.sectionTermLabel);
        dest.writeString(this.sectionTermUrl);
        dest.writeString(this.showQr);
        // writeTypedList writes each element without its class name, so the reader must supply
        // ZaltaVoGetRedeemsModel.CREATOR. A null reward list comes back as null.
        dest.writeTypedList(this.reward);
    }

    protected WalletMoneyAppTabData(Parcel in) {
        // Reads run in the exact order of writeToParcel. The class loader lets readParcelable find
        // the Currency class named in the parcel.
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.sectionLabel = in.readString();
        this.sectionDescription = in.readString();
        this.walletConversion = in.readString();
        this.logo = in.readString();
        this.quickMoneyTags = in.createStringArrayList();
        this.sectionTermLabel = in.readString();
        this.sectionTermUrl = in.readString();
        this.showQr = in.readString();
        this.reward = in.createTypedArrayList(ZaltaVoGetRedeemsModel.CREATOR);
    }

    public static final Parcelable.Creator<WalletMoneyAppTabData> CREATOR = new Parcelable.Creator<WalletMoneyAppTabData>() {
        @Override
        public WalletMoneyAppTabData createFromParcel(Parcel source) {
            return new WalletMoneyAppTabData(source);
        }

        @Override
        public WalletMoneyAppTabData[] newArray(int size) {
            return new WalletMoneyAppTabData[size];
        }
    };
}
