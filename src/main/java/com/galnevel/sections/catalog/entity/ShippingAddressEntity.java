/*
 * Plain holder for one stored address record: street lines, city, state, country, locality and
 * location identifiers, coordinates, contact details, record bookkeeping fields and a nested
 * FanEntity, each reached through a matching getter and setter. Every value except Fan is a
 * String, so numbers, flags and dates stay as received text and callers must parse them. No
 * accessor checks, trims or converts its input, and null is accepted everywhere.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class ShippingAddressEntity extends BaseDataModel {
    /**
     * The two address lines are separate fields; nothing here joins them into one display string.
     */
    private String address_line_1;
    private String address_line_2;
    private String address_type;
    private String city;
    /**
     * Both a country id and a country code are kept; they are independent fields, and setting one
     * does not update the other.
     */
    private String country_id;
    private String countrycode;
    /**
     * created, modified and deleted_date are plain strings; no date parsing or format check
     * happens here.
     */
    private String created;
    private String customer_id;
    /**
     * deleted is stored as text, not a boolean, so any test on it must compare the string value.
     */
    private String deleted;
    private String deleted_date;
    private String email;
    /**
     * The only non-String field, named with a capital letter; getFan and setFan read and write it,
     * so a rename must keep those accessors in step.
     */
    private FanEntity Fan;
    private String fan_id;
    private String id;
    /**
     * Latitude and longitude are strings, so an empty or non-numeric value is kept as is and only
     * fails when a caller parses it.
     */
    private String latitude;
    /**
     * locality and sub_locality hold names, while locality_id, sub_locality_id, location_id and
     * location_locality_id hold identifiers; each is set on its own, so a name and its id can
     * disagree.
     */
    private String locality;
    private String locality_id;
    private String location_id;
    private String location_locality_id;
    private String longitude;
    private String mobapp_id;
    private String modified;
    private String name;
    private String phone;
    private String state;
    private String sub_locality;
    private String sub_locality_id;
    private String title;
    private String zipcode;

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getCity() {
        return city;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getCreated() {
        return created;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getDeleted_date() {
        return deleted_date;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the stored FanEntity itself, so changes a caller makes to it show up in this address
     * too.
     */
    public FanEntity getFan() {
        return Fan;
    }

    public String getFan_id() {
        return fan_id;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocality() {
        return locality;
    }

    public String getLocality_id() {
        return locality_id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public String getLocation_locality_id() {
        return location_locality_id;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public String getModified() {
        return modified;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getSub_locality() {
        return sub_locality;
    }

    public String getSub_locality_id() {
        return sub_locality_id;
    }

    public String getTitle() {
        return title;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Setters store the argument unchanged, with no null, blank or format checks.
     */
    public void setAddress_line_1(String address_line_1) {
        this.address_line_1 = address_line_1;
    }

    public void setAddress_line_2(String address_line_2) {
        this.address_line_2 = address_line_2;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setDeleted_date(String deleted_date) {
        this.deleted_date = deleted_date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFan(FanEntity fan) {
        this.Fan = fan;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    /**
     * id is independent of customer_id and fan_id; setting one never touches the others.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLocality_id(String locality_id) {
        this.locality_id = locality_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setLocation_locality_id(String location_locality_id) {
        this.location_locality_id = location_locality_id;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSub_locality(String sub_locality) {
        this.sub_locality = sub_locality;
    }

    public void setSub_locality_id(String sub_locality_id) {
        this.sub_locality_id = sub_locality_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
