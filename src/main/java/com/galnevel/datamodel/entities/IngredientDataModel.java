/*
 * Holds app-level settings as plain fields: ids and status text, name, title, description and
 * keywords, links, icon and splash image references in several sizes, theme and layout numbers,
 * and on/off flags for login, email, phone, autoplay, auto-scroll and check-in. Each field has one
 * getter and one setter that copy the value with no checks, so nulls and any numbers pass straight
 * through. The four-argument constructor fills only values kept by BaseClassTabData.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcelable;

import java.io.Serializable;

public class IngredientDataModel extends BaseClassTabData implements Serializable, Parcelable {


    private String mobAppID;
    private String app_icon;
    private String appStatusMsg;
    private String appStatusMsgSource;
    /**
     * Separate from any name or title held by BaseClassTabData; only setName and setTitle write
     * these two fields.
     */
    private String name;
    private String title;
    private String description;
    private String appOfficialWebsite;
    private String facebook_page;
    private String appKeywords;
    private String url;
    private String cmsVersion;
    private String appSplashImage;
    private String appSplashImage640x960;
    /**
     * Each icon size is its own field; setting one size leaves the others null.
     */
    private String appIcon512by512;
    private String appIcon114by114;
    private String appIcon57by57;
    private String appIcon52by52;
    private String appIcon48by48;
    private String appIconGlossEffect;
    /**
     * theme_id, layoutID, payment_live and fbId are ints that start at 0 until their setters run.
     */
    private int theme_id;
    private int layoutID;
    /**
     * These flags start false; their setters drop the is prefix, so setEmail writes isEmail and
     * setSocialLogin writes isSocialLogin.
     */
    private boolean isSocialLogin;
    private boolean isGalnevelLogin;
    private String topbar_msg;
    private String topbar_msg_img;
    private boolean isEmail;
    private boolean isAutoPlay;
    private boolean isAutoScrollHomeImage;
    private boolean isFacebookCheckin;
    private boolean isPhone;
    private int payment_live;
    private int fbId;

    /**
     * Calls the no-argument BaseClassTabData constructor and leaves every field declared here
     * null, 0 or false.
     */
    public IngredientDataModel() {
        super();

    }


    public String getAppIcon114by114() {
        return appIcon114by114;
    }

    public String getAppIcon48by48() {
        return appIcon48by48;
    }

    public String getAppIcon512by512() {
        return appIcon512by512;
    }

    public String getAppIcon52by52() {
        return appIcon52by52;
    }

    public String getAppIcon57by57() {
        return appIcon57by57;
    }

    public String getAppIconGlossEffect() {
        return appIconGlossEffect;
    }

    public String getAppKeywords() {
        return appKeywords;
    }

    public String getAppOfficialWebsite() {
        return appOfficialWebsite;
    }

    public String getAppSplashImage() {
        return appSplashImage;
    }

    public String getAppSplashImage640x960() {
        return appSplashImage640x960;
    }

    public String getAppStatusMsg() {
        return appStatusMsg;
    }

    public String getAppStatusMsgSource() {
        return appStatusMsgSource;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getCmsVersion() {
        return cmsVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public int getFbId() {
        return fbId;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public String getMobAppID() {
        return mobAppID;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored int as is; no conversion to a flag is done here.
     */
    public int getPayment_live() {
        return payment_live;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTopbar_msg() {
        return topbar_msg;
    }

    public String getTopbar_msg_img() {
        return topbar_msg_img;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isAutoScrollHomeImage() {
        return isAutoScrollHomeImage;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public boolean isFacebookCheckin() {
        return isFacebookCheckin;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public boolean isGalnevelLogin() {
        return isGalnevelLogin;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setAppIcon114by114(String appIcon114by114) {
        this.appIcon114by114 = appIcon114by114;
    }


    public void setAppIcon48by48(String appIcon48by48) {
        this.appIcon48by48 = appIcon48by48;
    }

    public void setAppIcon512by512(String appIcon512by512) {
        this.appIcon512by512 = appIcon512by512;
    }

    public void setAppIcon52by52(String appIcon52by52) {
        this.appIcon52by52 = appIcon52by52;
    }

    public void setAppIcon57by57(String appIcon57by57) {
        this.appIcon57by57 = appIcon57by57;
    }


    public void setAppIconGlossEffect(String appIconGlossEffect) {
        this.appIconGlossEffect = appIconGlossEffect;
    }


    public void setAppKeywords(String appKeywords) {
        this.appKeywords = appKeywords;
    }

    public void setAppOfficialWebsite(String appOfficialWebsite) {
        this.appOfficialWebsite = appOfficialWebsite;
    }


    public void setAppSplashImage(String appSplashImage) {
        this.appSplashImage = appSplashImage;
    }

    public void setAppSplashImage640x960(String appSplashImage640x960) {
        this.appSplashImage640x960 = appSplashImage640x960;
    }

    public void setAppStatusMsg(String appStatusMsg) {
        this.appStatusMsg = appStatusMsg;
    }

    public void setAppStatusMsgSource(String appStatusMsgSource) {
        this.appStatusMsgSource = appStatusMsgSource;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }


    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public void setAutoScrollHomeImage(boolean isAutoScrollHomeImage) {
        this.isAutoScrollHomeImage = isAutoScrollHomeImage;
    }

    public void setCmsVersion(String cmsVersion) {
        this.cmsVersion = cmsVersion;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }

    public void setFacebookCheckin(boolean isFacebookCheckin) {
        this.isFacebookCheckin = isFacebookCheckin;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public void setFbId(int fbId) {
        this.fbId = fbId;
    }


    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public void setMobAppID(String mobAppID) {
        this.mobAppID = mobAppID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayment_live(int payment_live) {
        this.payment_live = payment_live;
    }

    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public void setGalnevelLogin(boolean isGalnevelLogin) {
        this.isGalnevelLogin = isGalnevelLogin;
    }

    public void setSocialLogin(boolean isSocialLogin) {
        this.isSocialLogin = isSocialLogin;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopbar_msg(String topbar_msg) {
        this.topbar_msg = topbar_msg;
    }

    public void setTopbar_msg_img(String topbar_msg_img) {
        this.topbar_msg_img = topbar_msg_img;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * The name and title given here go only to BaseClassTabData; this class's own name and title
     * fields, read by getName and getTitle, stay null.
     */
    public IngredientDataModel(int order, int type, String name, String title) {
        super(order, type, name, title);
    }

    /**
     * Returns 0, declaring that the parceled contents hold no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
