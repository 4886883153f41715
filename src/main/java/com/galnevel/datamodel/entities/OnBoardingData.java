package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One slide of the intro shown before first use. It goes to its slide as a Serializable argument.
 */
public class OnBoardingData implements Serializable {

	private String title;
	private String description;
	private String image;

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
