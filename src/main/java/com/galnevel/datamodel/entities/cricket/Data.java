/*
 * Holds one JSON object mapped by Gson: each @SerializedName key in snake case fills the
 * camel-case field below it, and every field carries @Expose so a Gson instance that honors that
 * annotation still maps it. Numbers are boxed Integers, so an absent key leaves null rather than
 * zero. The class keeps no logic beyond getters, setters and toString.
 */
package com.galnevel.datamodel.entities.cricket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("competition_duration")
    @Expose
    private Integer competitionDuration;
    @SerializedName("max_reward_selection")
    @Expose
    private Integer maxRewardSelection;
    @SerializedName("response_state")
    @Expose
    private String responseState;
    @SerializedName("result_remaining_duration")
    @Expose
    private Integer resultRemainingDuration;
    @SerializedName("winner_reward_id")
    @Expose
    private Integer winnerRewardId;
    @SerializedName("winner_reward_label")
    @Expose
    private String winnerRewardLabel;
    /**
     * Starts as null and stays null when the JSON has no rewards key, so callers of getRewards
     * must handle a missing list.
     */
    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = null;

    public Integer getCompetitionDuration() {
        return competitionDuration;
    }

    public Integer getMaxRewardSelection() {
        return maxRewardSelection;
    }

    public String getResponseState() {
        return responseState;
    }

    public Integer getResultRemainingDuration() {
        return resultRemainingDuration;
    }

    /**
     * Returns the field itself, so changes made through the returned list change this object.
     */
    public List<Reward> getRewards() {
        return rewards;
    }

    public Integer getWinnerRewardId() {
        return winnerRewardId;
    }

    public String getWinnerRewardLabel() {
        return winnerRewardLabel;
    }

    public void setCompetitionDuration(Integer competitionDuration) {
        this.competitionDuration = competitionDuration;
    }

    public void setMaxRewardSelection(Integer maxRewardSelection) {
        this.maxRewardSelection = maxRewardSelection;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public void setResultRemainingDuration(Integer resultRemainingDuration) {
        this.resultRemainingDuration = resultRemainingDuration;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }

    public void setWinnerRewardId(Integer winnerRewardId) {
        this.winnerRewardId = winnerRewardId;
    }

    public void setWinnerRewardLabel(String winnerRewardLabel) {
        this.winnerRewardLabel = winnerRewardLabel;
    }

    /**
     * Leaves out rewards, so the reward list never shows in this text; strings are wrapped in
     * single quotes and numbers are not.
     */
    @Override
    public String toString() {
        return "Data{" +
                "resultRemainingDuration=" + resultRemainingDuration +
                ", winnerRewardLabel='" + winnerRewardLabel + '\'' +
                ", maxRewardSelection=" + maxRewardSelection +
                ", competitionDuration=" + competitionDuration +
                ", winnerRewardId=" + winnerRewardId +
                ", responseState='" + responseState + '\'' +
                '}';
    }
}
