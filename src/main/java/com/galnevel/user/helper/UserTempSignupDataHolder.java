/*
 * Collects a user's sign-up details through chained setters, each returning the same instance, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, so the two lists must change together. The login
 * method crosses as its enum ordinal, with -1 standing for null. CREATOR rebuilds instances from a
 * Parcel for the framework. Nothing is validated: any field may stay null, and deviceType keeps
 * its default of 2 unless a parcel brings another value.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.UTMData;

public class UserTempSignupDataHolder implements Parcelable {

    /**
     * Login choices with a numeric code from getValue. The codes do not follow declaration order:
     * GOOGLE is declared fifth but has value 2. Parcelling uses the ordinal, not this code, so
     * inserting or reordering constants changes what an existing parcel restores to.
     */
    public enum LoginMethod{

        FB(1),
        TWITTER(5),
        EMAIL(3),
        MOBILE(4),
        GOOGLE(2),;


        LoginMethod(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }


    private String firstName;
    private String lastName;
    /**
     * Starts at 2 and has no setter, so only the Parcel constructor can change it.
     */
    private int deviceType = 2;
    private String userPhoto;
    private String email;
    private String countrycode;
    private String pin;
    private String phone;
    private String fb_id;
    private String twitter_id;
    private String google_id;
    private String birthday;
    private String referralCode;
    private String photo;
    private String signup_via;
    private String gender;
    private String anniversary;

    private LoginMethod loginMethod;
    private UTMData utmData;

    /**
     * Setters return this so calls chain, as in new
     * UserTempSignupDataHolder().setEmail(e).setPhone(p). A later call to the same setter
     * overwrites the earlier value, and null is stored as given.
     */
    public UserTempSignupDataHolder setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserTempSignupDataHolder setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
        return this;
    }



    public UserTempSignupDataHolder setGoogle_id(String google_id) {
        this.google_id = google_id;
        return this;
    }

    /**
     * The parameter is named fullName, but the value is stored in firstName only; lastName is left
     * unchanged.
     */
    public UserTempSignupDataHolder setFirstName(String fullName) {
        this.firstName = fullName;
        return this;
    }

    public UserTempSignupDataHolder setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public UserTempSignupDataHolder setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public UserTempSignupDataHolder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UserTempSignupDataHolder setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
        return this;
    }

    public UserTempSignupDataHolder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public UserTempSignupDataHolder setCountryCode(String countrycode) {
        this.countrycode = countrycode;
        return this;
    }

    public UserTempSignupDataHolder setSignup_via(String signup_via) {
        this.signup_via = signup_via;
        return this;
    }

    public UserTempSignupDataHolder setFb_id(String fb_id) {
        this.fb_id = fb_id;
        return this;
    }

    public UserTempSignupDataHolder setLoginMethod(LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
        return this;
    }

    public UserTempSignupDataHolder setUTMData(UTMData utmData) {
        this.utmData = utmData;
        return this;
    }

    public UTMData getUTMData() {
        return utmData;
    }

    public LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public UserTempSignupDataHolder setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserTempSignupDataHolder setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public UserTempSignupDataHolder setReferralCode(String referralCode) {
        this.referralCode = referralCode;
        return this;
    }


    public UserTempSignupDataHolder setAnniversary(String anniversary) {
        this.anniversary = anniversary;
        return this;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getPin() {
        return pin;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserPhoto() {
        return userPhoto;
    }



    public String getFb_id() {
        return fb_id;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public String getSignup_via() {
        return signup_via;
    }

    @Override
    public int describeContents() {
        // 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is a contract with the Parcel constructor, which reads back by
        // position. A write added or moved without the matching read shifts every later value.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.deviceType);
        dest.writeString(this.userPhoto);
        dest.writeString(this.email);
        dest.writeString(this.countrycode);
        dest.writeString(this.pin);
        dest.writeString(this.phone);
        dest.writeString(this.fb_id);
        dest.writeString(this.birthday);
        dest.writeString(this.referralCode);
        dest.writeString(this.photo);
        // An enum cannot be written directly, so its ordinal goes out as an int and -1 marks null.
        // For example, GOOGLE writes 4, not its value 2.
        dest.writeInt(this.loginMethod == null ? -1 : this.loginMethod.ordinal());
        dest.writeString(this.twitter_id);
        dest.writeString(this.signup_via);
        dest.writeString(this.gender);
        dest.writeString(this.anniversary);
        dest.writeString(this.google_id);
        // The flags pass through so UTMData's own writeToParcel sees the same context. A null
        // utmData is written as null and read back as null.
        dest.writeParcelable(this.utmData, flags);
    }

    public UserTempSignupDataHolder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, replacing the deviceType default
     * with the parcelled value.
     */
    protected UserTempSignupDataHolder(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.deviceType = in.readInt();
        this.userPhoto = in.readString();
        this.email = in.readString();
        this.countrycode = in.readString();
        this.pin = in.readString();
        this.phone = in.readString();
        this.fb_id = in.readString();
        this.birthday = in.readString();
        this.referralCode = in.readString();
        this.photo = in.readString();
        int tmpLoginMethod = in.readInt();
        // Maps -1 back to null and any other number to LoginMethod.values() by position. A number
        // outside the constant range would throw ArrayIndexOutOfBoundsException.
        this.loginMethod = tmpLoginMethod == -1 ? null : LoginMethod.values()[tmpLoginMethod];
        this.twitter_id = in.readString();
        this.signup_via = in.readString();
        this.gender = in.readString();
        this.anniversary = in.readString();
        this.google_id = in.readString();
        // UTMData's class loader is passed so the framework can find its CREATOR while
        // unmarshalling.
        this.utmData = in.readParcelable(UTMData.class.getClassLoader());
    }

    /**
     * Framework entry point: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<UserTempSignupDataHolder> CREATOR = new Creator<UserTempSignupDataHolder>() {
        @Override
        public UserTempSignupDataHolder createFromParcel(Parcel source) {
            return new UserTempSignupDataHolder(source);
        }

        @Override
        public UserTempSignupDataHolder[] newArray(int size) {
            return new UserTempSignupDataHolder[size];
        }
    };
}
