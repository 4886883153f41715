/*
 * Holds one reservation configuration record as plain fields, with a getter and setter for each,
 * and no value is checked or converted on the way in or out. The class can be passed as
 * Serializable or, through CREATOR, as a Parcelable, where CREATOR builds each instance with the
 * Parcel constructor.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReservationDataModel implements Serializable, Parcelable {

    private String phone;
    private String publicPhone;
    /**
     * Numeric ids default to 0 when never set, so the getters cannot tell 0 apart from a missing
     * value; the same holds for id and sortOrder.
     */
    private int location_id;
    /**
     * The time fields are kept as raw strings: whatever text a caller sets is returned unchanged,
     * so any parsing or comparison of start, end, min, max or tick values must happen outside this
     * class.
     */
    private String start_time;
    private String end_time;
    private String min_time;
    private String max_time;
    private String tick_time;
    /**
     * Option fields come in name/value pairs, but each is an independent string, so setting a name
     * neither clears nor checks its matching value.
     */
    private String option1Name;
    private String option1Value;
    private String option2Name;
    private String option2Value;
    private String email;
    private String apptab_id;
    private String created;
    private String modified;
    private int id;
    private int sortOrder;

    /**
     * The no-argument constructor leaves every String field null and every int field 0 until the
     * setters fill them.
     */
    public ReservationDataModel() {
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public String getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public int getLocation_id() {
        return location_id;
    }

    public String getMax_time() {
        return max_time;
    }

    public String getMin_time() {
        return min_time;
    }

    public String getModified() {
        return modified;
    }

    public String getOption1Name() {
        return option1Name;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public String getOption2Name() {
        return option2Name;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublicPhone() {
        return publicPhone;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTick_time() {
        return tick_time;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public void setMax_time(String max_time) {
        this.max_time = max_time;
    }

    public void setMin_time(String min_time) {
        this.min_time = min_time;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setOption1Name(String option1Name) {
        this.option1Name = option1Name;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public void setOption2Name(String option2Name) {
        this.option2Name = option2Name;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublicPhone(String publicPhone) {
        this.publicPhone = publicPhone;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTick_time(String tick_time) {
        this.tick_time = tick_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ReservationDataModel(Parcel in) {

    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances; newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator<ReservationDataModel> CREATOR =
            new Parcelable.Creator<ReservationDataModel>() {
                @Override
                public ReservationDataModel createFromParcel(Parcel source) {
                    return new ReservationDataModel(source);
                }

                @Override
                public ReservationDataModel[] newArray(int size) {
                    return new ReservationDataModel[size];
                }
            };
}
