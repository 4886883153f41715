/*
 * Gson-mapped payload of an account check response. It holds flat String fields for the member's
 * identity, dates and authentication flag, plus a nested VipGroup, a list of VipLocation entries
 * and a raw JSON object for the QR data. Dates and the authentication flag stay Strings as sent.
 * getVipLocationMap is the only derived view: it builds a fresh map keyed by id from the list on
 * every call, so each repeated lookup pays for a rebuild unless the caller keeps the map.
 */
package com.galnevel.sections.vip.entity.tempaccountcheck;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.user.helper.VipGroup;
import com.galnevel.user.helper.VipLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

    @SerializedName("authentication_message")
    @Expose
    private String authenticationMessage;
    /**
     * This stays the raw String from the JSON. No code here turns it into a boolean, so callers
     * compare the text themselves.
     */
    @SerializedName("authentication_required")
    @Expose
    private String authenticationRequired;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("membership_id")
    @Expose
    private String membershipId;
    /**
     * This field is filled from "login_id" even though it is named mobile. Its getter and setter
     * follow the field name, not the key.
     */
    @SerializedName("login_id")
    @Expose
    private String mobile;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("photo")
    @Expose
    private String photo;
    /**
     * The "qr_string" value here is read into type JsonObject, not a String, unlike the same key on
     * VipGroup.
     */
    @SerializedName("qr_string")
    @Expose
    private JsonObject qrString;
    @SerializedName("s_id")
    @Expose
    private String sid;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("VipGroup")
    @Expose
    private VipGroup vipGroup;
    /**
     * This field is filled from "fan_id"; its accessors are getVipID and setVipID.
     */
    @SerializedName("fan_id")
    @Expose
    private String vipID;
    /**
     * The field stays null when the key is absent. In that case getVipLocations returns null,
     * while getVipLocationMap returns an empty map.
     */
    @SerializedName("VipLocation")
    @Expose
    private List<VipLocation> vipLocations = null;

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public String getAuthenticationRequired() {
        return authenticationRequired;
    }

    public String getEmail() {
        return email;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public JsonObject getQrString() {
        return qrString;
    }

    public String getSid() {
        return sid;
    }

    public String getStartDate() {
        return startDate;
    }

    public VipGroup getVipGroup() {
        return vipGroup;
    }

    public String getVipID() {
        return vipID;
    }

    /**
     * Builds a new HashMap keyed by each location's id on every call. When ids repeat, the last
     * one in list order wins: ids 3, 5, 3 give two entries, and key 3 holds the third location.
     * Changing the returned map does not change the list.
     */
    public Map<Integer, VipLocation> getVipLocationMap() {
        Map<Integer, VipLocation> locationMap = new HashMap<>();
        if (vipLocations != null) {
            for (VipLocation location : vipLocations) {
                locationMap.put(location.getId(), location);
            }
        }
        return locationMap;
    }

    public List<VipLocation> getVipLocations() {
        return vipLocations;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public void setAuthenticationRequired(String authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setQrString(JsonObject qrString) {
        this.qrString = qrString;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setVipGroup(VipGroup vipGroup) {
        this.vipGroup = vipGroup;
    }

    public void setVipID(String vipID) {
        this.vipID = vipID;
    }

    /**
     * A new list affects only later calls to getVipLocationMap, because maps returned earlier were
     * built separately from the old list.
     */
    public void setVipLocations(List<VipLocation> vipLocations) {
        this.vipLocations = vipLocations;
    }
}
