/*
 * Holds one leaderboard entry as four strings: an id, a name, points and an image URL, all null
 * until set. Points are kept as text, so any numeric ranking must parse them first.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

public class LeaderBoardDataModel implements Serializable {

    /**
     * Fixed at 1 so Java serialization accepts stored instances only while the class stays
     * compatible with that form.
     */
    private static final long serialVersionUID = 1L;
    private String leaderId = null;
    private String name = null;
    private String points = null;
    private String imageUrl = null;

    public String getImageUrl() {

        return imageUrl;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(String points) {
        this.points = points;
    }

}
