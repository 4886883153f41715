package com.galnevel.sections.vipnew.modals.claimhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Class to get details of list of items data from web api
 */

public class Result {

@Expose
@SerializedName("status")
public String status;

@Expose
@SerializedName("message")
public String message;

/**
 * Stays null unless a value is set, so callers must check before iterating.
 */
@Expose
@SerializedName("data")
public List<ClaimedItemDetails> listClaimedItems = null;

}
