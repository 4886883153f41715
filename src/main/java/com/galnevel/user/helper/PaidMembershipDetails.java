package com.galnevel.user.helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Helper class for paid membership details
 */
public class PaidMembershipDetails {
	@Expose @SerializedName("status")
	public String status;
}
