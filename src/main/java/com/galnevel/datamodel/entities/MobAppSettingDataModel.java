/*
 * Holds one app's configuration as a flat set of text values, int settings, on/off flags, a nested
 * CurrencyDataModel and an onboarding list, each reached through a plain getter and setter. Apart
 * from one setter that also logs, the methods only store or return a field, and nothing here
 * parses, validates or derives one value from another. Two fields carry Gson annotations that bind
 * them to JSON keys differing from the field names. To cross Android component boundaries,
 * writeToParcel flattens the fields into a Parcel in one fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two methods
 * form one wire format that must change together. No field is final and nothing is synchronized,
 * so any sharing between threads is ordered by the caller.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.Logger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobAppSettingDataModel implements Parcelable {
    /**
     * Raw int with no unit or range check here, so zero or negative values pass through unchanged.
     * It is the first value writeToParcel writes and the first the Parcel constructor reads.
     */
    private int trackingInterval;
    private String        id;
    private String        mobapp_id;
    private String        welcome_msg;
    private String        topbar_msg;
    private String        topbar_msg_img;
    /**
     * Despite the is prefix this is a String, so callers compare text rather than test a boolean.
     * It is null until set.
     */
    private String isQRCodeLoyalty;
    private String        itunesUrl;
    private String        androidUrl;
    private String        facebook_page;
    private String        white_label;
    private String        galnevel_mobile;
    private String        galnevel_email;
    /**
     * Starts with a capital letter, unlike most fields. Under Gson's default naming the JSON key
     * would carry that same capital S, and the accessors are getSectionTopBarImage and
     * setSectionTopBarImage.
     */
    private String        SectionTopBarImage;
    /**
     * Held as text rather than a boolean, so the meaning of each possible value is left to the
     * callers that read it.
     */
    private String        is_24_hours_timeformat;
    private String        disable_message;
    private String        enable_rating;
    private String        specialInstructionLabel;
    private String        specialInstructionHint;
    /**
     * Kept as received text. This class never turns it into a number, so formatting and parse
     * errors surface only where callers convert it.
     */
    private String walletPointsConversion;
    private String currencyCode;
	private String        itemSIField;
	private String        itemSIFieldHint;
    private String        update_msg;
    private String        one_link;
    private String segmentio_key;
    private String default_segmentio_key;
    private String        catalog_layout_id;
    /**
     * Both conversion rates are stored as raw text. Nothing here parses them or checks that one is
     * the inverse of the other, so the two can disagree without any error.
     */
    private String        currencyToPointRate;
    private String        pointToCurrencyRate;
    /**
     * Nested Parcelable that may be null. writeToParcel passes its own flags down to it, and the
     * Parcel constructor restores it with CurrencyDataModel's class loader. With the default Gson
     * naming its JSON key would be the capitalised name Currency.
     */
    private CurrencyDataModel Currency;
    private String walletMoneyIcon;
    /**
     * A single String. No splitting into separate addresses happens in this class.
     */
    private String reportingEmails;
    private String walletPointIcon;
    private boolean accountMergeAllowed;
    private boolean fbMergeAllowed;
    private boolean twitterMergeAllowed;
    private boolean emailMergeAllowed;
    private boolean enableMobileVerification;
    private boolean enableEmailVerification;
    private boolean        showMergeAccountPopup;
    private String mergeAccountMessage;
    @Expose
    @SerializedName("authentication_interval")
    private int vipAuthenticationInterval;
    private boolean enableWalletMoney;
    private String walletMoneyLabel;
    private String walletMoneyDesc;
    private String walletPointsLabel;
    /**
     * Plain int with no stated unit. The getter and setter are far apart, at getMoneyToMoney and
     * setMoneyToMoney.
     */
    private int moneyToMoney;
    private boolean showPromoCode;
    /**
     * Reached through two accessor pairs, is_address_last/setIs_address_last and
     * isaddress_last/setIsaddress_last. All four read or write this one field, so either pair sees
     * the other's changes.
     */
    private boolean is_address_last;
    private boolean show_nearby;
    private boolean update_required;
    private boolean isSocialLogin;
    private boolean isGalnevelLogin;
    private boolean isPhone;
    private boolean isEmail;
    private boolean isAutoPlay;
    private boolean isAutoScrollHomeImage;
    private boolean isFacebookCheckin;
    private boolean isAndFilter;
    private boolean isVideoInterstitial;
    private boolean isSkipPlaceOrderScreen;
    private boolean isCouponApplicable;
    private boolean isSpecialInstuctionMandatory;
    private boolean isLeaderBoard;
    private boolean showLoginSection;
    /**
     * Read and written through isWalletEnabled and setWalletEnabled rather than accessors carrying
     * the field's own name.
     */
    private boolean isWallet;
    private boolean isTopSectionButton;
    private boolean isItemTopSection;
    private boolean isOriginalPriceVisible;
    private boolean isTracking;
    private boolean isPastOrderEnabled;
    private boolean hasDefaultOption;
    private boolean isBuyPointEnabled;
    private boolean isSendpointEnabled;
    private boolean is_reference_required;
    private boolean is_referral_required;
    /**
     * Exposed only as isReferralQrScanBasedActivity and setReferralQrScanBasedActivity. No
     * accessor carries this field's own name, so searches by the field name find only the parcel
     * code.
     */
    private boolean referral_points_on_first_order;
    private boolean isPayByPointEnabled;
    private boolean is_location_requested;
    private boolean isAutoPointDeductionEnabled;
    private boolean isSkipAndContinue;
    /**
     * Gson fills this boolean from the JSON key authentication_via. Its getter is isAuthViaDigit,
     * but its setter is named setAuthAsDigit.
     */
    @Expose
    @SerializedName("authentication_via")
    private boolean authViaDigit;
    private boolean hidePointActivity;
    private boolean  brisavioGridLayout;
    private boolean  selectBestLocation;
    private boolean        enableLoyaltyQrScanFeature;
    private String welcome_msg_heading;
    /**
     * A String despite the is prefix. Its getter isTimingInLast returns that text, not a boolean.
     */
    private String isTimingInLast;
    /**
     * Reached only as getMinSlotGapFromCurrentTime and setMinSlotGapFromCurrentTime. The value
     * stays as unparsed text, so the unit and the number format are decided by callers.
     */
    private String slotGap;
    private String        loginRequiredScreenImg;
    /**
     * Free-form text. Nothing here restricts which modes are accepted.
     */
    private String        dineInTableSelectionMode;
    private int           layout_id;
    private boolean       showRecommendedItems;
    private boolean       showEmptyBottlesInBrisaVio;
    /**
     * Accessed as getCTALayoutType and setCTALayoutType. It is 0 on a fresh instance.
     */
    private int 		   call_to_action_layout_type;
    private boolean  isPaidMembershipOnlinePurchasable;
    private boolean  isPaidMembershipPurchasableViaStore;
    /**
     * The minimum and maximum amounts are both text, and nothing here checks that the minimum is
     * not above the maximum.
     */
    private String            minAmtViaMoney;
    private String            maxAmtViaMoney;
    private boolean       isVoiceCallEnabled;
    private boolean       isOnBoardingEnabled;
    /**
     * Holds whatever list reference was last set, or null. No copy is made in either direction.
     */
    private List<OnBoardingData> onBoardingDataList;
    private boolean       showHomeSection;
    private boolean       showPastEvent;
    private boolean       isSubscriptionEnabledProfile;
    private boolean       locationBasedBrisaVio;
    private boolean       isLocationBasedEvents;
    private boolean       isSignUpReferralEnabled;
    private boolean       payByWalletMoney;
    private boolean       isTwitterLogin;
    private boolean       isFacebookLogin;
    private boolean       isGoogleLogin;
    /**
     * Android finds this public static final field by its name CREATOR when it rebuilds the object
     * from a Parcel, so renaming it or dropping static breaks unparceling.
     */
    public static final Parcelable.Creator<MobAppSettingDataModel> CREATOR = new Parcelable.Creator<MobAppSettingDataModel>() {
        @Override
        public MobAppSettingDataModel createFromParcel(Parcel source) {
            // Hands all field reads to the protected Parcel constructor, so the read sequence is
            // defined in one place. The source must sit at the start of data produced by
            // writeToParcel.
            return new MobAppSettingDataModel(source);
        }

        @Override
        public MobAppSettingDataModel[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, as Parcel expects
            // when it reads typed arrays.
            return new MobAppSettingDataModel[size];
        }
    };

    /**
     * Returns call_to_action_layout_type unchanged, or 0 if it was never set.
     */
    public int getCTALayoutType() {
        return call_to_action_layout_type;
    }

    /**
     * Paired with setLocationBasedBrisaVio. It returns false on a fresh instance.
     */
    public boolean isLocationBasedBrisaVio() {
        return locationBasedBrisaVio;
    }

    public void setLocationBasedBrisaVio(boolean locationBasedBrisaVio) {
        this.locationBasedBrisaVio = locationBasedBrisaVio;
    }

    public boolean isLocationBasedEvents() {
        return isLocationBasedEvents;
    }

    /**
     * Setter name keeps the Is prefix, unlike most setters in this class, because the field itself
     * is named isLocationBasedEvents.
     */
    public void setIsLocationBasedEvents(boolean isLocationBasedEvents) {
        this.isLocationBasedEvents = isLocationBasedEvents;
    }

    public boolean isSignUpReferralEnabled() {
        return isSignUpReferralEnabled;
    }

    public void setIsSignUpReferralEnabled(boolean isSignUpReferralEnabled) {
        this.isSignUpReferralEnabled = isSignUpReferralEnabled;
    }

    public boolean isPayByWalletMoney() {
        return payByWalletMoney;
    }

    public void setPayByWalletMoney(boolean payByWalletMoney) {
        this.payByWalletMoney = payByWalletMoney;
    }


    /**
     * The per-provider login flags for Twitter, Facebook and Google are independent of
     * isSocialLogin. Nothing here keeps them consistent with each other.
     */
    public boolean isTwitterLogin() {
        return isTwitterLogin;
    }

    public void setTwitterLogin(boolean twitterLogin) {
        isTwitterLogin = twitterLogin;
    }

    public boolean isFacebookLogin() {
        return isFacebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        isFacebookLogin = facebookLogin;
    }

    public boolean isGoogleLogin() {
        return isGoogleLogin;
    }

    public void setGoogleLogin(boolean googleLogin) {
        isGoogleLogin = googleLogin;
    }

    public boolean isSubscriptionEnabledProfile() {
        return isSubscriptionEnabledProfile;
    }

    public void setSubscriptionEnabledProfile(boolean isSubscriptionEnabledProfile) {
        this.isSubscriptionEnabledProfile = isSubscriptionEnabledProfile;
    }

    /**
     * Named without an is or get prefix, so tools that find properties by JavaBeans naming will
     * not pair it with setShowEmptyBottlesInBrisaVio.
     */
    public boolean showEmptyBottlesInBrisaVio() {
        return showEmptyBottlesInBrisaVio;
    }

    public void setShowEmptyBottlesInBrisaVio(boolean showEmptyBottlesInBrisaVio) {
        this.showEmptyBottlesInBrisaVio = showEmptyBottlesInBrisaVio;
    }

    /**
     * Like showEmptyBottlesInBrisaVio, this lacks an is or get prefix, so bean-style property
     * discovery does not see it.
     */
    public boolean showRecommendedItems() {
        return showRecommendedItems;
    }

    public void setShowRecommendedItems(boolean showRecommendedItems) {
        this.showRecommendedItems = showRecommendedItems;
    }

    /**
     * Writes the same field that getCTALayoutType reads. The stored value is not limited to any
     * set of layout codes.
     */
    public void setCTALayoutType(int ctaLayoutType) {
        this.call_to_action_layout_type = ctaLayoutType;
    }

    public boolean isPaidMembershipOnlinePurchasable() {
        return isPaidMembershipOnlinePurchasable;
    }

    public void setPaidMembershipOnlinePurchasable(boolean paidMembershipOnlinePurchasable) {
        this.isPaidMembershipOnlinePurchasable = paidMembershipOnlinePurchasable;
    }

    public boolean isPaidMembershipPurchasableViaStore() {
        return isPaidMembershipPurchasableViaStore;
    }

    public void setPaidMembershipPurchasableViaStore(boolean paidMembershipPurchasableViaStore) {
        this.isPaidMembershipPurchasableViaStore = paidMembershipPurchasableViaStore;
    }

    /**
     * One of two getters for is_address_last; isaddress_last returns the same value.
     */
    public boolean is_address_last() {
        return is_address_last;
    }

    /**
     * Writes the same field as setIsaddress_last, so a call to either one replaces the other's
     * value.
     */
    public void setIs_address_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    public boolean isSpecialInstuctionMandatory() {
        return isSpecialInstuctionMandatory;
    }

    public void setSpecialInstuctionMandatory(boolean isSpecialInstuctionMandatory) {
        this.isSpecialInstuctionMandatory = isSpecialInstuctionMandatory;
    }

    public boolean isCouponApplicable() {
        return isCouponApplicable;
    }

    public void setCouponApplicable(boolean isCouponApplicable) {
        this.isCouponApplicable = isCouponApplicable;
    }

    /**
     * Its setter, setSkipPlaceOrderScreen, sits much further down the class.
     */
    public boolean isSkipPlaceOrderScreen() {
        return isSkipPlaceOrderScreen;
    }

    public boolean isShowLoginSection() {
        return showLoginSection;
    }

    public void setShowLoginSection(boolean showLoginSection) {
        this.showLoginSection = showLoginSection;
    }

    /**
     * Reads the isWallet field. getEnableWalletMoney reads a separate flag, and the two may hold
     * different values.
     */
    public boolean isWalletEnabled() {
        return isWallet;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        this.isWallet = walletEnabled;
    }

    public boolean isLeaderBoard() {
        return isLeaderBoard;
    }

    public void setLeaderBoard(boolean leaderBoard) {
        this.isLeaderBoard = leaderBoard;
    }

    public boolean isHidePointActivity() {
        return hidePointActivity;
    }

    public void setHidePointActivity(boolean hidePointActivity) {
        this.hidePointActivity = hidePointActivity;
    }

    public String getDineInTableSelectionMode() {
        return dineInTableSelectionMode;
    }

    public void setDineInTableSelectionMode(String dineInTableSelectionMode) {
        this.dineInTableSelectionMode = dineInTableSelectionMode;
    }

    /**
     * An int layout code, separate from catalog_layout_id, which is stored as a String.
     */
    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public boolean isBrisavioGridLayout() {
        return brisavioGridLayout;
    }

    public void setBrisavioGridLayout(boolean brisavioGridLayout) {
        this.brisavioGridLayout = brisavioGridLayout;
    }

    /**
     * Returns text despite the is prefix. A caller wanting a flag must interpret the string itself
     * and gets null when it was never set.
     */
    public String isTimingInLast() {
        return isTimingInLast;
    }

    public void setIsTimingInLast(String isTimingInLast) {
        this.isTimingInLast = isTimingInLast;
    }

    /**
     * Returns the slotGap field exactly as stored, with no unit conversion or parsing.
     */
    public String getMinSlotGapFromCurrentTime() {
        return slotGap;
    }

    public void setMinSlotGapFromCurrentTime(String slotGap) {
        this.slotGap = slotGap;
    }

    /**
     * The text setters below store the given reference as-is, so null is accepted and later
     * returned by the matching getter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setWelcome_msg(String welcome_msg) {
        this.welcome_msg = welcome_msg;
    }

    public void setTopbar_msg(String topbar_msg) {
        this.topbar_msg = topbar_msg;
    }

    public void setTopbar_msg_img(String topbar_msg_img) {
        this.topbar_msg_img = topbar_msg_img;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public void setWhite_label(String white_label) {
        this.white_label = white_label;
    }

    public void setGalnevel_mobile(String galnevel_mobile) {
        this.galnevel_mobile = galnevel_mobile;
    }

    /**
     * Stores the catalog layout as text, unlike layout_id, which is an int.
     */
    public void setCatalog_layout_id(String catalog_layout_id) {
        this.catalog_layout_id = catalog_layout_id;
    }

    public void setGalnevel_email(String galnevel_email) {
        this.galnevel_email = galnevel_email;
    }

    /**
     * Writes the capitalised SectionTopBarImage field; the parameter name starts lowercase.
     */
    public void setSectionTopBarImage(String sectionTopBarImage) {
        this.SectionTopBarImage = sectionTopBarImage;
    }

    public void setIs_24_hours_timeformat(String is_24_hours_timeformat) {
        this.is_24_hours_timeformat = is_24_hours_timeformat;
    }

    public void setDisable_message(String disable_message) {
        this.disable_message = disable_message;
    }

    public void setEnable_rating(String enable_rating) {
        this.enable_rating = enable_rating;
    }

    public void setSpecialInstructionLabel(String specialInstructionLabel) {
        this.specialInstructionLabel = specialInstructionLabel;
    }

    public void setSpecialInstructionHint(String specialInstructionHint) {
        this.specialInstructionHint = specialInstructionHint;
    }

    /**
     * Stores the conversion setting as text with no parsing, so malformed numbers are not caught
     * here.
     */
    public void setWalletPointsConversion(String walletPointsConversion) {
        this.walletPointsConversion = walletPointsConversion;
    }

    public void setItemSIField(String itemSIField) {
        this.itemSIField = itemSIField;
    }

	public void setItemSIFieldHint(String itemSIFieldHint) {
		this.itemSIFieldHint = itemSIFieldHint;
	}

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    public void setOne_link(String one_link) {
        this.one_link = one_link;
    }

    /**
     * segmentio_key and default_segmentio_key are separate fields. Nothing here picks one over the
     * other when the first is null.
     */
    public void setSegmentio_key(String segmentio_key) {
        this.segmentio_key = segmentio_key;
    }

    public void setDefault_segmentio_key(String default_segmentio_key) {
        this.default_segmentio_key = default_segmentio_key;
    }

    public boolean isTopSectionButton() {
        return isTopSectionButton;
    }

    /**
     * Writes isTopSectionButton. isItemTopSection is a different flag with its own accessors.
     */
    public void setTopSectionButton(boolean isTopSection) {
        this.isTopSectionButton = isTopSection;
    }

    public boolean isItemTopSection() {
        return isItemTopSection;
    }

    public void setItemTopSection(boolean isItemTopSection) {
        this.isItemTopSection = isItemTopSection;
    }

    public boolean isOriginalPriceVisible() {
        return isOriginalPriceVisible;
    }

    public void setOriginalPriceVisible(boolean originalPriceVisible) {
        this.isOriginalPriceVisible = originalPriceVisible;
    }

    public boolean isPastOrderEnabled() {
        return isPastOrderEnabled;
    }

    public void setPastOrderEnabled(boolean pastOrderEnabled) {
        this.isPastOrderEnabled = pastOrderEnabled;
    }

    public boolean isBuyPointEnabled() {
        return isBuyPointEnabled;
    }

    public void setBuyPointEnabled(boolean buyPointEnabled) {
        this.isBuyPointEnabled = buyPointEnabled;
    }

    public boolean isSendpointEnabled() {
        return isSendpointEnabled;
    }

    public void setSendpointEnabled(boolean sendpointEnabled) {
        this.isSendpointEnabled = sendpointEnabled;
    }

    public boolean isPayByPointEnabled() {
        return isPayByPointEnabled;
    }

    public void setPayByPointEnabled(boolean payByPointEnabled) {
        this.isPayByPointEnabled = payByPointEnabled;
    }

    /**
     * Keeps the underscore field name as its method name, so it does not follow the isX naming
     * used by most getters here.
     */
    public boolean is_location_requested() {
        return is_location_requested;
    }

    public void setIs_location_requested(boolean is_location_requested) {
        this.is_location_requested = is_location_requested;
    }

    public boolean isGalnevelLogin() {
        return isGalnevelLogin;
    }

    public void setGalnevelLogin(boolean galnevelLogin) {
        isGalnevelLogin = galnevelLogin;
    }

    public boolean isAutoPointDeductionEnabled() {
        return isAutoPointDeductionEnabled;
    }

    public void setAutoPointDeductionEnabled(boolean autoPointDeductionEnabled) {
        this.isAutoPointDeductionEnabled = autoPointDeductionEnabled;
    }

    /**
     * Its setter is setAuthAsDigit, not setAuthViaDigit, so the pair does not match under bean
     * naming.
     */
    public boolean isAuthViaDigit() {
        return authViaDigit;
    }

    /**
     * Writes authViaDigit, the field Gson fills from the authentication_via key.
     */
    public void setAuthAsDigit(boolean authViaDigit) {
        this.authViaDigit = authViaDigit;
    }

    public boolean isSelectBestLocation() {
        return selectBestLocation;
    }

    public void setSelectBestLocation(boolean selectBestLocation) {
        this.selectBestLocation = selectBestLocation;
    }

    /**
     * Reads the isSkipAndContinue field; the setter is setSkipAndContinue.
     */
    public boolean isSkipAndContinueEnabled() {
        return isSkipAndContinue;
    }

    public void setSkipAndContinue(boolean skipAndContinue) {
        this.isSkipAndContinue = skipAndContinue;
    }

    public void setSkipPlaceOrderScreen(boolean skipPlaceOrderScreen) {
        this.isSkipPlaceOrderScreen = skipPlaceOrderScreen;
    }

    public boolean isAutoScrollHomeImage() {
        return isAutoScrollHomeImage;
    }

    public void setAutoScrollHomeImage(boolean autoScrollHomeImage) {
        this.isAutoScrollHomeImage = autoScrollHomeImage;
    }

    /**
     * Returns referral_points_on_first_order. The method name and the field name differ, but no
     * other field is involved.
     */
    public boolean isReferralQrScanBasedActivity() {
        return referral_points_on_first_order;
    }


    /**
     * Writes referral_points_on_first_order, the only state this method touches.
     */
    public void setReferralQrScanBasedActivity(boolean referral_points_on_first_order) {
        this.referral_points_on_first_order = referral_points_on_first_order;
    }

    /**
     * The matching getter, getMoneyToMoney, is near the end of the accessors.
     */
    public void setMoneyToMoney(int moneyToMoney) {
        this.moneyToMoney = moneyToMoney;
    }

    public void setWalletPointIcon(String walletPointIcon) {
        this.walletPointIcon = walletPointIcon;
    }

    /**
     * is_reference_required and is_referral_required are two separate flags with similar names,
     * set through setReference_required and setReferral_required respectively.
     */
    public boolean is_reference_required() {
        return is_reference_required;
    }

    public void setReference_required(boolean require) {
        this.is_reference_required = require;
    }

    public boolean is_referral_required() {
        return is_referral_required;
    }

    public void setReferral_required(boolean require) {
        this.is_referral_required = require;
    }

    /**
     * The matching getter, isAndFilter, appears further down.
     */
    public void setAndFilter(boolean filter) {
        this.isAndFilter = filter;
    }

    /**
     * Takes text, matching the String type of isQRCodeLoyalty. enableLoyaltyQrScanFeature is a
     * separate boolean.
     */
    public void setIsQRCodeLoyalty(String isQRCodeLoyalty) {
        this.isQRCodeLoyalty = isQRCodeLoyalty;
    }

    public boolean isEnableLoyaltyQrScanFeature() {
        return enableLoyaltyQrScanFeature;
    }

    public void setEnableLoyaltyQrScanFeature(boolean enableLoyaltyQrScanFeature) {
        this.enableLoyaltyQrScanFeature = enableLoyaltyQrScanFeature;
    }

    /**
     * Returns null until setId is called or the value is read from a Parcel.
     */
    public String getId() {
        return id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getWelcome_msg() {
        return welcome_msg;
    }

    public String getTopbar_msg() {
        return topbar_msg;
    }

    public String getTopbar_msg_img() {
        return topbar_msg_img;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public String getWhite_label() {
        return white_label;
    }

    public String getGalnevel_mobile() {
        return galnevel_mobile;
    }

    public String getCatalog_layout_id() {
        return catalog_layout_id;
    }

    public String getGalnevel_email() {
        return galnevel_email;
    }

    public String getSectionTopBarImage() {
        return SectionTopBarImage;
    }

    /**
     * Returns the stored text as-is. Any conversion into a 12- or 24-hour choice is left to the
     * caller.
     */
    public String getIs_24_hours_timeformat() {
        return is_24_hours_timeformat;
    }

    public String getDisable_message() {
        return disable_message;
    }

    public String getEnable_rating() {
        return enable_rating;
    }

    public String getSpecialInstructionLabel() {
        return specialInstructionLabel;
    }

    public String getSpecialInstructionHint() {
        return specialInstructionHint;
    }

    public String getWalletPointsConversion() {
        return walletPointsConversion;
    }

	public String getItemSIField() {
		return itemSIField;
	}

	public String getItemSIFieldHint() {
		return itemSIFieldHint;
	}

	public String getUpdate_msg() {
        return update_msg;
    }

    public String getOne_link() {
        return one_link;
    }

    public String getSegmentio_key() {
        return segmentio_key;
    }

    public String getDefault_segmentio_key() {
        return default_segmentio_key;
    }

    public String getWalletPointIcon() {
        return walletPointIcon;
    }

    public boolean isShow_nearby() {
        return show_nearby;
    }

    public void setShow_nearby(boolean show) {
        this.show_nearby = show;
    }

    public boolean isShowPromoCode() {
        return showPromoCode;
    }

    public void setShowPromoCode(boolean showPromoCode) {
        this.showPromoCode = showPromoCode;
    }

    /**
     * Second getter for is_address_last; it returns exactly what is_address_last returns.
     */
    public boolean isaddress_last() {
        return is_address_last;
    }

    public void setIsaddress_last(boolean last) {
        this.is_address_last = last;
    }

    /**
     * Returns 0 on a fresh instance; no default is substituted.
     */
    public int getTrackingInterval() {
        return trackingInterval;
    }

    public void setTrackingInterval(int trackingInterval) {
        this.trackingInterval = trackingInterval;
    }

    public boolean isUpdate_required() {
        return update_required;
    }

    public void setUpdate_required(boolean update_required) {
        this.update_required = update_required;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean isSocialLogin) {
        this.isSocialLogin = isSocialLogin;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public boolean isFacebookCheckin() {
        return isFacebookCheckin;
    }

    public void setFacebookCheckin(boolean isFacebookCheckin) {
        this.isFacebookCheckin = isFacebookCheckin;
    }

    public boolean isAndFilter() {
        return isAndFilter;
    }

    /**
     * Returns the text form of the QR-code loyalty setting, or null when it was never set.
     */
    public String getIsQRCodeLoyalty() {
        return isQRCodeLoyalty;
    }

    public String getWelcome_msg_heading() {
        return welcome_msg_heading;
    }

    public void setWelcome_msg_heading(String welcome_msg_heading) {
        this.welcome_msg_heading = welcome_msg_heading;
    }

    public boolean isVideoInterstitial() {
        return isVideoInterstitial;
    }

    public void setVideoInterstitial(boolean isVideoInterstitial) {
        this.isVideoInterstitial = isVideoInterstitial;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean isTracking) {
        this.isTracking = isTracking;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returned exactly as stored. Any arithmetic with the rate needs parsing by the caller.
     */
    public String getCurrencyToPointRate() {
        return currencyToPointRate;
    }

    public void setCurrencyToPointRate(String currencyToPointRate) {
        this.currencyToPointRate = currencyToPointRate;
    }

    public String getPointToCurrencyRate() {
        return pointToCurrencyRate;
    }

    public void setPointToCurrencyRate(String pointToCurrencyRate) {
        this.pointToCurrencyRate = pointToCurrencyRate;
    }

    /**
     * Returns the held CurrencyDataModel itself, so changes made through the returned object show
     * up in this model. It may be null.
     */
    public CurrencyDataModel getCurrency() {
        return Currency;
    }

    /**
     * Stores the reference without copying; passing null clears the currency, and a later
     * writeToParcel then writes a null entry.
     */
    public void setCurrency(CurrencyDataModel currency) {
        this.Currency = currency;
    }

    public String getLoginRequiredScreenImg() {
        return loginRequiredScreenImg;
    }

    public void setLoginRequiredScreenImg(String loginRequiredScreenImg) {
        this.loginRequiredScreenImg = loginRequiredScreenImg;
    }

    public String getWalletMoneyIcon() {
        return walletMoneyIcon;
    }

    public void setWalletMoneyIcon(String walletMoneyIcon) {
        this.walletMoneyIcon = walletMoneyIcon;
    }

    public String getReportingEmails() {
        return reportingEmails;
    }

    public void setReportingEmails(String reportingEmails) {
        this.reportingEmails = reportingEmails;
    }

    public boolean isAccountMergeAllowed() {
        return accountMergeAllowed;
    }

    public void setAccountMergeAllowed(boolean accountMergeAllowed) {
        this.accountMergeAllowed = accountMergeAllowed;
    }

    public boolean isFbMergeAllowed() {
        return fbMergeAllowed;
    }

    public void setFbMergeAllowed(boolean fbMergeAllowed) {
        this.fbMergeAllowed = fbMergeAllowed;
    }

    public boolean isTwitterMergeAllowed() {
        return twitterMergeAllowed;
    }

    public void setTwitterMergeAllowed(boolean twitterMergeAllowed) {
        this.twitterMergeAllowed = twitterMergeAllowed;
    }

    public boolean isEmailMergeAllowed() {
        return emailMergeAllowed;
    }

    public void setEmailMergeAllowed(boolean emailMergeAllowed) {
        this.emailMergeAllowed = emailMergeAllowed;
    }

    public boolean isEnableMobileVerification() {
        return enableMobileVerification;
    }

    public void setEnableMobileVerification(boolean enableMobileVerification) {
        this.enableMobileVerification = enableMobileVerification;
    }

    public boolean isEnableEmailVerification() {
        return enableEmailVerification;
    }

    public void setEnableEmailVerification(boolean enableEmailVerification) {
        this.enableEmailVerification = enableEmailVerification;
    }

    public boolean isShowMergeAccountPopup() {
        return showMergeAccountPopup;
    }

    public void setShowMergeAccountPopup(boolean showMergeAccountPopup) {
        this.showMergeAccountPopup = showMergeAccountPopup;
    }

    public String getMergeAccountMessage() {
        return mergeAccountMessage;
    }

    public void setMergeAccountMessage(String mergeAccountMessage) {
        this.mergeAccountMessage = mergeAccountMessage;
    }

    /**
     * Returns the value Gson read from authentication_interval, or 0 if that key was absent.
     */
    public int getVipAuthenticationInterval() {
        return vipAuthenticationInterval;
    }

    public void setVipAuthenticationInterval(int vipAuthenticationInterval) {
        this.vipAuthenticationInterval = vipAuthenticationInterval;
    }

    /**
     * Uses a get prefix on a boolean, unlike the is getters elsewhere in the class.
     */
    public boolean getEnableWalletMoney() {
        return enableWalletMoney;
    }

    public void setEnableWalletMoney(boolean enableWalletMoney) {
        this.enableWalletMoney = enableWalletMoney;
    }

    public String getWalletMoneyLabel() {
        return walletMoneyLabel;
    }

    public void setWalletMoneyLabel(String walletMoneyLabel) {
        this.walletMoneyLabel = walletMoneyLabel;
    }

    public String getWalletMoneyDesc() {
        return walletMoneyDesc;
    }

    public void setWalletMoneyDesc(String walletMoneyDesc) {
        this.walletMoneyDesc = walletMoneyDesc;
    }

    public String getWalletPointsLabel() {
        return walletPointsLabel;
    }

    public void setWalletPointsLabel(String walletPointsLabel) {
        this.walletPointsLabel = walletPointsLabel;
    }

    public int getMoneyToMoney() {
        return moneyToMoney;
    }

    /**
     * Named hasDefaultOption, with no get or is prefix; the setter is setHasDefaultOption.
     */
    public boolean hasDefaultOption() {
        return hasDefaultOption;
    }

    public void setHasDefaultOption(boolean hasDefaultOption) {
        this.hasDefaultOption = hasDefaultOption;
    }

    public boolean isVoiceCallEnabled() {
        return isVoiceCallEnabled;
    }

    /**
     * The only setter here with a side effect: after storing the flag it logs the new value.
     */
    public void setVoiceCallEnabled(boolean voiceCallEnabled) {
        this.isVoiceCallEnabled = voiceCallEnabled;
        // Each call produces one log entry tagged setVoiceCallEnabled, so repeated calls log
        // repeatedly, even when the value does not change.
        Logger.logInfo("setVoiceCallEnabled", "VoiceCallEnabled: " + voiceCallEnabled);
    }

    public boolean isOnBoardingEnabled() {
        return isOnBoardingEnabled;
    }

    public void setOnBoardingEnabled(boolean onBoardingEnabled) {
        isOnBoardingEnabled = onBoardingEnabled;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model's list.
     * It returns null when none was set.
     */
    public List<OnBoardingData> getOnBoardingDataList() {
        return onBoardingDataList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are
     * visible through the getter.
     */
    public void setOnBoardingDataList(List<OnBoardingData> onBoardingDataList) {
        this.onBoardingDataList = onBoardingDataList;
    }

    /**
     * Text value, with no numeric check and no comparison against maxAmtViaMoney.
     */
    public String getMinAmtViaMoney() {
        return minAmtViaMoney;
    }

    public void setMinAmtViaMoney(String minAmtViaMoney) {
        this.minAmtViaMoney = minAmtViaMoney;
    }

    public String getMaxAmtViaMoney() {
        return maxAmtViaMoney;
    }

    public void setMaxAmtViaMoney(String maxAmtViaMoney) {
        this.maxAmtViaMoney = maxAmtViaMoney;
    }

    public boolean isShowPastEvent() {
        return showPastEvent;
    }

    public void setShowPastEvent(boolean showPastEvent) {
        this.showPastEvent = showPastEvent;
    }

    /**
     * Returns 0, signalling that the flattened form carries no file descriptors needing special
     * handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields one by one in a fixed sequence that mixes ints, strings, a nested
     * Parcelable and single-byte flags. The Parcel constructor reads the same sequence, so any
     * change here must be mirrored there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // trackingInterval leads the stream, so the constructor's first readInt must stay first.
        // Writing anything before it would shift every later read by one value.
        dest.writeInt(this.trackingInterval);
        // writeString accepts null, and readString on the other side returns null for it, so unset
        // text survives a round trip as null rather than as an empty string.
        dest.writeString(this.id);
        dest.writeString(this.mobapp_id);
        dest.writeString(this.welcome_msg);
        dest.writeString(this.topbar_msg);
        dest.writeString(this.topbar_msg_img);
        // isQRCodeLoyalty goes out as a string here, matching its String type. Writing it as a
        // byte would break the matching readString in the constructor.
        dest.writeString(this.isQRCodeLoyalty);
        dest.writeString(this.itunesUrl);
        dest.writeString(this.androidUrl);
        dest.writeString(this.facebook_page);
        dest.writeString(this.white_label);
        dest.writeString(this.galnevel_mobile);
        dest.writeString(this.galnevel_email);
        dest.writeString(this.SectionTopBarImage);
        dest.writeString(this.is_24_hours_timeformat);
        dest.writeString(this.disable_message);
        dest.writeString(this.enable_rating);
        dest.writeString(this.specialInstructionLabel);
        dest.writeString(this.specialInstructionHint);
        dest.writeString(this.walletPointsConversion);
        dest.writeString(this.currencyCode);
        dest.writeString(this.itemSIField);
        dest.writeString(this.itemSIFieldHint);
        dest.writeString(this.update_msg);
        dest.writeString(this.one_link);
        dest.writeString(this.segmentio_key);
        dest.writeString(this.default_segmentio_key);
        dest.writeString(this.catalog_layout_id);
        dest.writeString(this.currencyToPointRate);
        dest.writeString(this.pointToCurrencyRate);
        // writeParcelable records the nested object's class name and then its contents, or a null
        // entry when Currency is null. The flags received by this method are passed through
        // unchanged.
        dest.writeParcelable(this.Currency, flags);
        dest.writeString(this.walletMoneyIcon);
        dest.writeString(this.reportingEmails);
        dest.writeString(this.walletPointIcon);
        // Each boolean becomes one byte: 1 for true, 0 for false. For example, accountMergeAllowed
        // = true is written as 1 and read back as 1 != 0, which gives true.
        dest.writeByte(this.accountMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fbMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.twitterMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMobileVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableEmailVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMergeAccountPopup ? (byte) 1 : (byte) 0);
        // A string sits between the byte flags here, so the stream cannot be read by type groups;
        // a reader must follow the exact sequence.
        dest.writeString(this.mergeAccountMessage);
        // vipAuthenticationInterval is written as an int at this point, between the merge message
        // and the wallet-money flag.
        dest.writeInt(this.vipAuthenticationInterval);
        dest.writeByte(this.enableWalletMoney ? (byte) 1 : (byte) 0);
        dest.writeString(this.walletMoneyLabel);
        // isTimingInLast and slotGap are written here, after walletMoneyLabel, not where they are
        // declared. The stream order differs from the field declaration order, so the declarations
        // are no guide to the stream layout.
        dest.writeString(this.isTimingInLast);
        dest.writeString(this.slotGap);
        dest.writeString(this.minAmtViaMoney);
        dest.writeString(this.maxAmtViaMoney);
        dest.writeString(this.walletMoneyDesc);
        dest.writeString(this.walletPointsLabel);
        // moneyToMoney is the third int in the stream, after trackingInterval and
        // vipAuthenticationInterval.
        dest.writeInt(this.moneyToMoney);
        // From here the long run of flags continues in the same 1/0 byte form, each matched by a
        // readByte at the same position in the constructor.
        dest.writeByte(this.showPromoCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_address_last ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_nearby ? (byte) 1 : (byte) 0);
        dest.writeByte(this.update_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSocialLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGalnevelLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoScrollHomeImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookCheckin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAndFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoInterstitial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipPlaceOrderScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCouponApplicable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSpecialInstuctionMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLeaderBoard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLoginSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWallet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTopSectionButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isItemTopSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOriginalPriceVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPastOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasDefaultOption ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuyPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSendpointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_reference_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_referral_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.referral_points_on_first_order ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPayByPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_location_requested ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPointDeductionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipAndContinue ? (byte) 1 : (byte) 0);
        // authViaDigit is parceled as a byte like the other flags. Its JSON key,
        // authentication_via, plays no part in the parcel format.
        dest.writeByte(this.authViaDigit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidePointActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.brisavioGridLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectBestLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLoyaltyQrScanFeature ? (byte) 1 : (byte) 0);
        // Three strings follow the flag run, then layout_id as an int.
        dest.writeString(this.welcome_msg_heading);
        dest.writeString(this.loginRequiredScreenImg);
        dest.writeString(this.dineInTableSelectionMode);
        // layout_id is the fourth and last int in the stream.
        dest.writeInt(this.layout_id);
        // The closing run of flags. A new value appended after isGoogleLogin needs its read
        // appended after the constructor's isGoogleLogin read.
        dest.writeByte(this.isVoiceCallEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHomeSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPastEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubscriptionEnabledProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationBasedBrisaVio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLocationBasedEvents ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSignUpReferralEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.payByWalletMoney ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTwitterLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookLogin ? (byte) 1 : (byte) 0);
        // Last value written; the constructor's last read must match it.
        dest.writeByte(this.isGoogleLogin ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every int at 0, every boolean false and every reference null. Setters, a Gson-style
     * parser using this constructor, or the Parcel constructor then fill the values.
     */
    public MobAppSettingDataModel() {
    }

    // Reads fields in the same order writeToParcel writes them.
    protected MobAppSettingDataModel(Parcel in) {
        // Matches the leading writeInt of trackingInterval; this read must stay first.
        this.trackingInterval = in.readInt();
        // Each readString returns null where writeString was given null, so unset text fields come
        // back as null.
        this.id = in.readString();
        this.mobapp_id = in.readString();
        this.welcome_msg = in.readString();
        this.topbar_msg = in.readString();
        this.topbar_msg_img = in.readString();
        this.isQRCodeLoyalty = in.readString();
        this.itunesUrl = in.readString();
        this.androidUrl = in.readString();
        this.facebook_page = in.readString();
        this.white_label = in.readString();
        this.galnevel_mobile = in.readString();
        this.galnevel_email = in.readString();
        this.SectionTopBarImage = in.readString();
        this.is_24_hours_timeformat = in.readString();
        this.disable_message = in.readString();
        this.enable_rating = in.readString();
        this.specialInstructionLabel = in.readString();
        this.specialInstructionHint = in.readString();
        this.walletPointsConversion = in.readString();
        this.currencyCode = in.readString();
        this.itemSIField = in.readString();
        this.itemSIFieldHint = in.readString();
        this.update_msg = in.readString();
        this.one_link = in.readString();
        this.segmentio_key = in.readString();
        this.default_segmentio_key = in.readString();
        this.catalog_layout_id = in.readString();
        this.currencyToPointRate = in.readString();
        this.pointToCurrencyRate = in.readString();
        // Passing CurrencyDataModel's class loader lets Parcel find that class from the name
        // stored in the stream. The result is null if a null entry was written.
        this.Currency = in.readParcelable(CurrencyDataModel.class.getClassLoader());
        this.walletMoneyIcon = in.readString();
        this.reportingEmails = in.readString();
        this.walletPointIcon = in.readString();
        // Any nonzero byte reads as true. 1 is what writeToParcel writes, but a stray 2 would also
        // become true.
        this.accountMergeAllowed = in.readByte() != 0;
        this.fbMergeAllowed = in.readByte() != 0;
        this.twitterMergeAllowed = in.readByte() != 0;
        this.emailMergeAllowed = in.readByte() != 0;
        this.enableMobileVerification = in.readByte() != 0;
        this.enableEmailVerification = in.readByte() != 0;
        this.showMergeAccountPopup = in.readByte() != 0;
        // The string read sits between flag reads, mirroring the write side. Reading it as a byte
        // would misalign everything after it.
        this.mergeAccountMessage = in.readString();
        // Reads back the authentication interval written as an int at the same position.
        this.vipAuthenticationInterval = in.readInt();
        this.enableWalletMoney = in.readByte() != 0;
        this.walletMoneyLabel = in.readString();
        // isTimingInLast and slotGap come back here, right after walletMoneyLabel, matching their
        // out-of-declaration position on the write side.
        this.isTimingInLast = in.readString();
        this.slotGap = in.readString();
        this.minAmtViaMoney = in.readString();
        this.maxAmtViaMoney = in.readString();
        this.walletMoneyDesc = in.readString();
        this.walletPointsLabel = in.readString();
        // Third int read, matching moneyToMoney on the write side.
        this.moneyToMoney = in.readInt();
        this.showPromoCode = in.readByte() != 0;
        this.is_address_last = in.readByte() != 0;
        this.show_nearby = in.readByte() != 0;
        this.update_required = in.readByte() != 0;
        this.isSocialLogin = in.readByte() != 0;
        this.isGalnevelLogin = in.readByte() != 0;
        this.isPhone = in.readByte() != 0;
        this.isEmail = in.readByte() != 0;
        this.isAutoPlay = in.readByte() != 0;
        this.isAutoScrollHomeImage = in.readByte() != 0;
        this.isFacebookCheckin = in.readByte() != 0;
        this.isAndFilter = in.readByte() != 0;
        this.isVideoInterstitial = in.readByte() != 0;
        this.isSkipPlaceOrderScreen = in.readByte() != 0;
        this.isCouponApplicable = in.readByte() != 0;
        this.isSpecialInstuctionMandatory = in.readByte() != 0;
        this.isLeaderBoard = in.readByte() != 0;
        this.showLoginSection = in.readByte() != 0;
        this.isWallet = in.readByte() != 0;
        this.isTopSectionButton = in.readByte() != 0;
        this.isItemTopSection = in.readByte() != 0;
        this.isOriginalPriceVisible = in.readByte() != 0;
        this.isTracking = in.readByte() != 0;
        this.isPastOrderEnabled = in.readByte() != 0;
        this.hasDefaultOption = in.readByte() != 0;
        this.isBuyPointEnabled = in.readByte() != 0;
        this.isSendpointEnabled = in.readByte() != 0;
        this.is_reference_required = in.readByte() != 0;
        this.is_referral_required = in.readByte() != 0;
        this.referral_points_on_first_order = in.readByte() != 0;
        this.isPayByPointEnabled = in.readByte() != 0;
        this.is_location_requested = in.readByte() != 0;
        this.isAutoPointDeductionEnabled = in.readByte() != 0;
        this.isSkipAndContinue = in.readByte() != 0;
        this.authViaDigit = in.readByte() != 0;
        this.hidePointActivity = in.readByte() != 0;
        this.brisavioGridLayout = in.readByte() != 0;
        this.selectBestLocation = in.readByte() != 0;
        this.enableLoyaltyQrScanFeature = in.readByte() != 0;
        // Three strings follow the flag run before the layout_id int, as on the write side.
        this.welcome_msg_heading = in.readString();
        this.loginRequiredScreenImg = in.readString();
        this.dineInTableSelectionMode = in.readString();
        // Last int in the stream; the flags after it are all single bytes.
        this.layout_id = in.readInt();
        this.isVoiceCallEnabled = in.readByte() != 0;
        this.showHomeSection = in.readByte() != 0;
        this.showPastEvent = in.readByte() != 0;
        this.isSubscriptionEnabledProfile = in.readByte() != 0;
        this.locationBasedBrisaVio = in.readByte() != 0;
        this.isLocationBasedEvents = in.readByte() != 0;
        this.isSignUpReferralEnabled = in.readByte() != 0;
        this.payByWalletMoney = in.readByte() != 0;
        this.isTwitterLogin = in.readByte() != 0;
        this.isFacebookLogin = in.readByte() != 0;
        // Final read, matching the final write of isGoogleLogin. Anything appended to
        // writeToParcel must be read after this line.
        this.isGoogleLogin = in.readByte() != 0;
    }
}
