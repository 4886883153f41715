package com.galnevel.sections.vipnew.modals.claimhistory;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

import java.util.List;

/**
 * Class to get details of list of items data from web api
 */

public class Result {

@a_2
@c_2("status")
public String status;

@a_2
@c_2("message")
public String message;

/**
 * Stays null unless a value is set, so callers must check before iterating.
 */
@a_2
@c_2("data")
public List<ClaimedItemDetails> listClaimedItems = null;

}
