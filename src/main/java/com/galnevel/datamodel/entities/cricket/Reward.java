package com.galnevel.datamodel.entities.cricket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reward of the "rewards" list in Data; winner_reward_id and winner_reward_label there name one
 * of these.
 */
public class Reward {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("label")
    @Expose
    private String label;
}
