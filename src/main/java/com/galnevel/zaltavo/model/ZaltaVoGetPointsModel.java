/*
 * Holds one points-history record. Its id, creation time, point amount, and linked order, reward,
 * redeem and fan ids are all strings, and it can also carry a nested reward definition and a
 * location. Location is a non-static inner class, so each one belongs to an outer record.
 * createNewLocation builds one but does not attach it; setLocationModel has to be called for
 * getLocationModel to return it. getType gives a fixed 0 for the ITypeData contract.
 */
package com.galnevel.zaltavo.model;

import com.galnevel.datamodel.entities.ITypeData;

/**
 * Points record. Unlike ZaltaVoGetRedeemsModel it is not Parcelable, so it cannot be put in a
 * Bundle as it is.
 */
public class ZaltaVoGetPointsModel implements ITypeData {

    private String id;
    private String created;
    /**
     * The amount is kept as text exactly as set; no parsing or validation happens in this class.
     */
    private String points;
    private String point_id;
    private String order_id;
    private String barCode;
    private String reward_id;
    private String redeem_id;
    private String fan_id;
    /**
     * The reward definition this entry refers to; it stays null until setRewadsModel is called.
     */
    private ZaltaVoGetRedeemsModel rewadsModel;
    private Location locationModel;

    /**
     * The new Location is bound to this record but not stored; without setLocationModel,
     * getLocationModel keeps its old value or null.
     */
    public Location createNewLocation() {
        return new Location();
    }

    /**
     * Non-static, so every instance holds a hidden reference to an outer record and can only be
     * created through one, as createNewLocation does.
     */
    public class Location {
        private String branch;
        private String id;
        private String name;

        public String getBranch() {
            return branch;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCreated() {
        return created;
    }

    public String getFan_id() {
        return fan_id;
    }

    public String getId() {
        return id;
    }

    public Location getLocationModel() {
        return locationModel;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPoint_id() {
        return point_id;
    }

    public String getPoints() {
        return points;
    }

    public String getRedeem_id() {
        return redeem_id;
    }

    public ZaltaVoGetRedeemsModel getRewadsModel() {
        return rewadsModel;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocationModel(Location locationModel) {
        this.locationModel = locationModel;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setRedeem_id(String redeem_id) {
        this.redeem_id = redeem_id;
    }

    public void setRewadsModel(ZaltaVoGetRedeemsModel rewadsModel) {
        this.rewadsModel = rewadsModel;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }
}
