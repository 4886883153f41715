/*
 * Holds one fan's account and membership record. Gson maps it from JSON, and it travels between
 * Android components as a Parcelable. Each field's @SerializedName gives its JSON key, and
 * FanResult unwraps a response whose record sits under "result". The no-argument constructor sets
 * the defaults that a parsed object keeps for absent keys. writeToParcel and the Parcel
 * constructor are a matched pair that must list the fields in one order with the same null
 * markers. A few helpers derive answers from stored fields: VIP locations keyed by id, whether the
 * end date has passed, and whether a VIP group is present.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FanModel implements Cloneable, Parcelable {

    public static final String TAG = "FanModel";

    /**
     * Read from the "membership_status" key. isActiveMember returns this flag as sent, while
     * isMembershipStillActive decides from endDate alone, so the two answers are independent and
     * can differ.
     */
    @SerializedName("membership_status")
    @Expose
    private boolean activeMember;
    @SerializedName("bar_code")
    @Expose
    private String barCode;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Boxed, so an absent key stays null; the parcel keeps that null by writing a presence byte
     * before the int.
     */
    @SerializedName("exists")
    @Expose
    private Integer exists;
    @SerializedName("extra_info")
    @Expose
    private String extraInfo;
    @SerializedName("fan_id")
    @Expose
    private String fanId;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("first_order")
    @Expose
    private Boolean firstOrder;
    public String getGroup() {
        return group;
    }
    public String getInterests() {
        return interests;
    }
    public String getLocations() {
        return locations;
    }
    @SerializedName("interests")
    @Expose
    private String interests;
    @SerializedName("locations")
    @Expose
    private String locations;

    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("mobile_no")
    @Expose
    private String mobileNumber;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * Kept as a raw Gson JSON tree rather than a typed object; it crosses a parcel as its JSON
     * text and is parsed back on arrival.
     */
    @SerializedName("qr_string")
    @Expose
    private JsonObject qrData;

    @SerializedName("referral_code")
    @Expose
    private String referralCode;


    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("address_info")
    @Expose
    private AddressInfo addressInfo;
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("reference_code")
    @Expose
    private String referenceCode;

    /**
     * Public, and sent to the parcel with writeValue, so its runtime type must be one
     * Parcel.writeValue accepts; MembershipDetails is Parcelable.
     */
    @SerializedName("membership_detail")
    @Expose
    public MembershipDetails membership_detail;

    /**
     * Public, though it also has a getter and setter; the parcel carries it as Gson JSON text
     * rather than through Parcelable.
     */
    @SerializedName("paid_membership_details")
    @Expose
    public PaidMembershipDetails paidMembershipDetails;

    public PaidMembershipDetails getPaidMembershipDetails() {
        return paidMembershipDetails;
    }

    public void setPaidMembershipDetails(PaidMembershipDetails paidMembershipDetails) {
        this.paidMembershipDetails = paidMembershipDetails;
    }



    @SerializedName("verification_code")
    @Expose
    private String verificationCode;
    @SerializedName("verify")
    @Expose
    private String verificationStatus;

    @SerializedName("referral_points")
    @Expose
    private String referralPoints;

    @SerializedName("referral_money")
    @Expose
    private String referralMoney;

    @SerializedName("reference_money")
    @Expose
    private String referenceMoney;

    @SerializedName("reference_points")
    @Expose
    private String referencePoints;

    @SerializedName("s_id")
    @Expose
    private String sid;

    @SerializedName("email_verified")
    @Expose
    private String emailVerified;
    @SerializedName("mobile_verified")
    @Expose
    private String mobileVerified;
    @SerializedName("blocked")
    @Expose
    private String blocked;
    /**
     * Has no JSON annotations; it is assigned by setLoginMethod or by the Parcel constructor, and
     * crosses the parcel with writeValue.
     */
    private UserController.LoginMethod loginMethod;
    @SerializedName("fb_id")
    @Expose
    private String fbId;
    @SerializedName("twitter_id")
    @Expose
    private String twitterId;
    @SerializedName("google_id")
    @Expose
    private String googleId;
    @SerializedName("migrated_email_id")
    @Expose
    private String migratedEmailId;
    @SerializedName("verification_pending")
    @Expose
    private String verificationPending;
    @SerializedName("info_id")
    @Expose
    private String infoId;
    @SerializedName("countrycode")
    @Expose
    private String countryCode;
    /**
     * Primitive, so an absent key leaves 0 and the parcel writes it without a null marker; points
     * behaves the same way.
     */
    @SerializedName("amount")
    @Expose
    private float amount;
    @SerializedName("points")
    @Expose
    private int points;
    @SerializedName("dob")
    @Expose
    private String birthday;
    @SerializedName("anniversary")
    @Expose
    private String anniversary;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Stays null when the key is absent. In the parcel a leading byte tells the reader whether
     * list data follows.
     */
    @SerializedName("VipLocation")
    @Expose
    private List<VipLocation> vipLocations;
    @SerializedName("VipGroup")
    @Expose
    private VipGroup vipGroup;
    @SerializedName("membership_id")
    @Expose
    private String membershipId;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    /**
     * Expected to hold epoch milliseconds as text, because isMembershipStillActive parses it with
     * Long.parseLong.
     */
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Builds a fresh HashMap on each call, keyed by each location's getId, so adding to or
     * removing from the map does not change vipLocations. A null list gives an empty map. With
     * duplicate ids the later entry wins: ids 3, 5, 3 give two keys, and key 3 maps to the third
     * location.
     */
    public Map<Integer, VipLocation> getVipLocationMap() {
        Map<Integer, VipLocation> vipLocationMap = new HashMap<>();
        if (this.vipLocations != null) {
            for (VipLocation vipLocation : this.vipLocations) {
                vipLocationMap.put(vipLocation.getId(), vipLocation);
            }
        }

        return vipLocationMap;
    }

    public List<VipLocation> getVipLocations() {
        return vipLocations;
    }

    public void setVipLocations(List<VipLocation> vipLocations) {
        this.vipLocations = vipLocations;
    }

    public VipGroup getVipGroup() {
        return vipGroup;
    }

    public void setVipGroup(VipGroup vipGroup) {
        this.vipGroup = vipGroup;
    }

    /**
     * Object.clone copies field references. The copy therefore shares its JsonObject, nested
     * detail objects and vipLocations list with the original, and a change made to one of those
     * through either object is seen by both.
     */
    @Override
    public FanModel clone() throws CloneNotSupportedException {
        return (FanModel)super.clone();
    }

    /**
     * Gson calls this no-argument constructor before filling fields. Status 0 and empty error,
     * message and fanId therefore remain whenever the JSON omits those keys.
     */
    public FanModel(){
        this.status = 0;
        this.error = "";
        this.message = "";
        this.fanId = "";
        this.qrData = null;
        this.vipLocations = null;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getEmail() {
        return email;
    }

    public Integer getExists() {
        return exists;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFanId() {
        return fanId;
    }

    public String getFirstName() {
        return firstName;
    }

    public Boolean getFirstOrder() {
        return firstOrder;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public JsonObject getQrData() {
        return qrData;
    }

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * This group of setters returns this, so calls can be chained, as in new
     * FanModel().setEmail(e).setName(n); the setters further down return void and cannot be
     * chained.
     */
    public FanModel setBarCode(String barCode) {
        this.barCode = barCode;
        return this;
    }

    public FanModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public FanModel setExists(Integer exists) {
        this.exists = exists;
        return this;
    }

    public FanModel setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public FanModel setFanId(String fanId) {
        this.fanId = fanId;
        return this;
    }

    public FanModel setFirstOrder(Boolean firstOrder) {
        this.firstOrder = firstOrder;
        return this;
    }

    public FanModel setGroup(String group) {
        this.group = group;
        return this;
    }

    public FanModel setInterests(String interests) {
        this.interests = interests;
        return this;
    }

    public FanModel setLocations(String locations) {
        this.locations = locations;
        return this;
    }

    public FanModel setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public FanModel setName(String name) {
        this.name = name;
        return this;
    }

    public FanModel setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public FanModel setReferralCode(String referralCode) {
        this.referralCode = referralCode;
        return this;
    }

    public FanModel setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    /**
     * Unlike the setters above, this one and those after it return void, so they must be called as
     * separate statements.
     */
    public void setQrData(JsonObject qrData) {
        this.qrData = qrData;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }


    public String getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(String referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getReferralMoney() {
        return referralMoney;
    }

    public void setReferralMoney(String referralMoney) {
        this.referralMoney = referralMoney;
    }

    public String getReferencePoints() {
        return referencePoints;
    }

    public void setReferencePoints(String referencePoints) {
        this.referencePoints = referencePoints;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getReferenceMoney() {
        return referenceMoney;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setLoginMethod(UserController.LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }


    public String getMigratedEmailId() {
        return migratedEmailId;
    }

    public void setMigratedEmailId(String migratedEmailId) {
        this.migratedEmailId = migratedEmailId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns true when endDate, read as epoch milliseconds, lies after the current moment, and
     * false when it is equal or earlier. For example, an endDate of "0" gives the epoch start,
     * which is already past, so the result is false.
     */
    public boolean isMembershipStillActive() {

        boolean isActive;

        Calendar expiredTime = Calendar.getInstance();
        long expiryTimeInMillis;

        try {
            expiryTimeInMillis = Long.parseLong(endDate);
            expiredTime.setTimeInMillis(expiryTimeInMillis);
        } catch (Exception e) {
            e.printStackTrace();

            // A null or non-numeric endDate makes parseLong throw; the stack trace is printed and
            // the membership is then reported as still active rather than expired.
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        if (expiredTime.after(calendar)) {
            isActive = true;
        } else {
            isActive = false;
        }

        return isActive;
    }

    public void setActiveMember(boolean activeMember) {
        this.activeMember = activeMember;
    }

    public boolean isActiveMember() {
        return activeMember;
    }

    /**
     * True exactly when a VipGroup was parsed or set; the group's contents are not checked.
     */
    public boolean isVIPMember() {
        return vipGroup != null ? true : false;
    }


    /**
     * Wraps a response whose fan record is nested under the "result" key; parse into FanResult,
     * then call getFanModel to reach the record.
     */
    public static class FanResult  {

        @SerializedName("result")
        @Expose
        private FanModel fanModel;

        public FanModel getFanModel() {
            return fanModel;
        }

        public void setFanModel(FanModel fanModel) {
            this.fanModel = fanModel;
        }

    }

    /**
     * Rebuilds a record written by writeToParcel, reading each value in exactly the order it was
     * written. Adding, removing or moving a field on one side without the other shifts every later
     * read.
     */
    protected FanModel(Parcel in) {
        this.status = 0;
        this.error = "";
        this.message = "";
        this.fanId = "";
        this.qrData = null;
        this.vipLocations = null;

        // A leading 0 byte means status was null; any other byte is followed by the int. exists is
        // restored the same way further down.
        this.status = in.readByte() == 0 ? null : in.readInt();
        this.error = in.readString();
        this.addressInfo = (AddressInfo) in.readValue(AddressInfo.class.getClassLoader());
        this.membership_detail = (MembershipDetails) in.readValue(MembershipDetails.class.getClassLoader());
        this.message = in.readString();
        this.group = in.readString();
        this.locations = in.readString();
        this.interests = in.readString();
        this.fanId = in.readString();
        this.photo = in.readString();
        this.name = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.mobileNumber = in.readString();
        this.extraInfo = in.readString();
        this.barCode = in.readString();
        this.referenceCode = in.readString();
        this.referralCode = in.readString();
        byte tmpFirstOrder = in.readByte();
        // Decodes the three-state Boolean: 2 is null, 0 is false and any other value is true,
        // matching the 0x02, 0x00 and 0x01 bytes written for it.
        this.firstOrder = tmpFirstOrder == 2 ? null : tmpFirstOrder != 0;
        this.verificationCode = in.readString();
        this.verificationStatus = in.readString();
        String qrString = in.readString();
        // The tree was written as JSON text; a null string means there is no QR data, otherwise
        // Gson parses the text back into a JsonObject.
        this.qrData = qrString == null ? null : new Gson().fromJson(qrString, JsonObject.class);
        this.referralPoints = in.readString();
        this.referralMoney = in.readString();
        this.referenceMoney = in.readString();
        this.referencePoints = in.readString();
        this.sid = in.readString();
        this.exists = in.readByte() == 0 ? null : in.readInt();
        this.emailVerified = in.readString();
        this.mobileVerified = in.readString();
        this.blocked = in.readString();
        this.loginMethod = (UserController.LoginMethod) in.readValue(UserController.LoginMethod.class.getClassLoader());
        this.fbId = in.readString();
        this.twitterId = in.readString();
        this.googleId = in.readString();
        this.migratedEmailId = in.readString();
        this.verificationPending = in.readString();
        this.infoId = in.readString();
        this.countryCode = in.readString();
        this.amount = in.readFloat();
        this.points = in.readInt();
        this.birthday = in.readString();
        this.anniversary = in.readString();
        this.gender = in.readString();
        // List data follows only a 0x01 marker; it is read into a new ArrayList using
        // VipLocation's class loader.
        if (in.readByte() == 0x01) {
            vipLocations = new ArrayList<VipLocation>();
            in.readList(vipLocations, VipLocation.class.getClassLoader());
        } else {
            vipLocations = null;
        }
        this.vipGroup = (VipGroup) in.readValue(VipGroup.class.getClassLoader());
        this.membershipId = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        // Any nonzero byte restores true, matching the 0x01 written for a true flag.
        this.activeMember = in.readByte() != 0;
        String paidMembershipString = in.readString();
        // Mirrors the Gson text written last in writeToParcel, so this must stay the final read.
        this.paidMembershipDetails = paidMembershipString == null ? null : new Gson().fromJson(paidMembershipString, PaidMembershipDetails.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Nullable boxed fields and the list get a marker byte first, so a null survives the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (status == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(status);
        }
        dest.writeString(error);
        // writeValue tags each value with its kind so that readValue can rebuild it; it fails at
        // runtime for a type Parcel does not support.
        dest.writeValue(addressInfo);
        dest.writeValue(membership_detail);
        dest.writeString(message);
        dest.writeString(group);
        dest.writeString(locations);
        dest.writeString(interests);
        dest.writeString(fanId);
        dest.writeString(photo);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(mobileNumber);
        dest.writeString(extraInfo);
        dest.writeString(barCode);
        dest.writeString(referenceCode);
        dest.writeString(referralCode);
        // Three states need three byte values: 0x02 stands for null, so a missing firstOrder is
        // not read back as false.
        if (firstOrder == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (firstOrder ? 0x01 : 0x00));
        }
        dest.writeString(verificationCode);
        dest.writeString(verificationStatus);
        // JsonObject is not Parcelable, so its toString JSON text is sent and parsed again on the
        // other side.
        dest.writeString(qrData == null ? null : qrData.toString());
        dest.writeString(referralPoints);
        dest.writeString(referralMoney);
        dest.writeString(referenceMoney);
        dest.writeString(referencePoints);
        dest.writeString(sid);
        if (exists == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(exists);
        }
        dest.writeString(emailVerified);
        dest.writeString(mobileVerified);
        dest.writeString(blocked);
        dest.writeValue(loginMethod);
        dest.writeString(fbId);
        dest.writeString(twitterId);
        dest.writeString(googleId);
        dest.writeString(migratedEmailId);
        dest.writeString(verificationPending);
        dest.writeString(infoId);
        dest.writeString(countryCode);
        dest.writeFloat(amount);
        dest.writeInt(points);
        dest.writeString(birthday);
        dest.writeString(anniversary);
        dest.writeString(gender);
        // The constructor reads this marker first and creates a list only when it is 0x01, so a
        // null list comes back as null.
        if (vipLocations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(vipLocations);
        }
        dest.writeValue(vipGroup);
        dest.writeString(membershipId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeByte((byte) (activeMember ? 0x01 : 0x00));
        // Sent as Gson JSON text rather than through Parcelable. A null object is written as a
        // null string, which the constructor turns back into null.
        dest.writeString(paidMembershipDetails == null ? null : new Gson().toJson(paidMembershipDetails));
    }

    /**
     * Android uses this creator to rebuild single FanModel objects from a parcel, by delegating to
     * the Parcel constructor, and to allocate arrays of them.
     */
    public static final Parcelable.Creator<FanModel> CREATOR = new Parcelable.Creator<FanModel>() {
        @Override
        public FanModel createFromParcel(Parcel in) {
            return new FanModel(in);
        }

        @Override
        public FanModel[] newArray(int size) {
            return new FanModel[size];
        }
    };
}
