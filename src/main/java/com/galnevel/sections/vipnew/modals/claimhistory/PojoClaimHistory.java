package com.galnevel.sections.vipnew.modals.claimhistory;

import com.google.gson.t.a_2;
import com.google.gson.t.c_2;

/**
 * Class to get claim data from web api
 */

public class PojoClaimHistory {

/**
 * Refers to the claimhistory Result, which holds status, message and the claimed item list.
 */
@a_2
@c_2("result")
public Result result;

}
