package com.galnevel.datamodel.entities;

/**
 * One entry of the points history. type is 1 for points added, 2 for points spent and 3 for a gift
 * code, which stays usable while used is 0. created is in seconds.
 */
public class WalletHistoryDataModel {

	private int type;
	private int used;
	private String code;
	private String points;
	private String label;
	private String location;
	private String description;
	private long created;

	public String getCode() {
		return code;
	}

	public long getCreated() {
		return created;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public String getLocation() {
		return location;
	}

	public String getPoints() {
		return points;
	}

	public int getType() {
		return type;
	}

	public int getUsed() {
		return used;
	}
}
