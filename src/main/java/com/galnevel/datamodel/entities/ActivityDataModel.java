package com.galnevel.datamodel.entities;

/**
 * An activity that earns points, such as a check-in, a post or a photo. type names the kind and
 * points holds the points as the backend sent them.
 */
public class ActivityDataModel {

	private String id;
	private String name;
	private String points;
	private String type;

	public String getActivityId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPoints() {
		return points;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}
}
