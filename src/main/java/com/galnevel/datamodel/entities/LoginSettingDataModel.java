/*
 * Plain holder for login settings. It has four flags for whether date of birth, last name,
 * anniversary and gender are required, and strings for username, password and re-entry values with
 * their hints, lost-PIN text, an image and several ids. Unlike its neighbours, it implements
 * neither Parcelable nor Serializable, so it cannot go into an Intent or Bundle as is. It has only
 * getters and setters, with no checks on any value.
 */
package com.galnevel.datamodel.entities;

public class LoginSettingDataModel {
    /**
     * All four flags are false until a setter changes them.
     */
    private boolean is_dob_required;
    private boolean is_last_name_required;
    private boolean is_anniversary_required;
    private boolean is_gender_required;
    /**
     * Every string field stays null until set; the getters return null in that case.
     */
    private String username;
    private String username_hint;
    private String id;
    private String apptab_id;
    private String img;
    private String lost_pin_text;
    private String mobapp_id;
    private String password;
    private String password_hint;
    private String reenter_password;
    private String reenter_password_hint;

    /**
     * Creates an instance with every flag false and every string null.
     */
    public LoginSettingDataModel() {

    }

    public String getApptab_id() {
        return apptab_id;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLost_pin_text() {
        return lost_pin_text;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getPassword() {
        return password;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public String getReenter_password() {
        return reenter_password;
    }

    public String getReenter_password_hint() {
        return reenter_password_hint;
    }

    public String getUsername() {
        return username;
    }

    public String getUsername_hint() {
        return username_hint;
    }

    /**
     * The four boolean getters use "is...Required" names, while the backing fields keep their
     * underscore names.
     */
    public boolean isAnniversaryRequired() {
        return is_anniversary_required;
    }

    public boolean isDobRequired() {
        return is_dob_required;
    }

    public boolean isGenderRequired() {
        return is_gender_required;
    }

    public boolean isLastNameRequired() {
        return is_last_name_required;
    }

    /**
     * Setter names vary in case across the four flags: setdobRequired and setlastNameRequired
     * start lower-case after "set".
     */
    public void setAnniversaryRequired(boolean is_anniversary_required) {
        this.is_anniversary_required = is_anniversary_required;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setGenderRequired(boolean is_gender_required) {
        this.is_gender_required = is_gender_required;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLost_pin_text(String lost_pin_text) {
        this.lost_pin_text = lost_pin_text;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public void setReenter_password(String reenter_password) {
        this.reenter_password = reenter_password;
    }

    public void setReenter_password_hint(String reenter_password_hint) {
        this.reenter_password_hint = reenter_password_hint;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsername_hint(String username_hint) {
        this.username_hint = username_hint;
    }

    /**
     * Sets the flag read by isDobRequired.
     */
    public void setdobRequired(boolean is_dob_required) {
        this.is_dob_required = is_dob_required;
    }

    /**
     * Sets the flag read by isLastNameRequired.
     */
    public void setlastNameRequired(boolean is_last_name_required) {
        this.is_last_name_required = is_last_name_required;
    }
}
