/*
 * Groups one day's delivery, dine-in and pickup timing lists with a section id for Java
 * serialization. Each list stays null until its add method creates it on first use or a setter
 * assigns one.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class TimingTableRow implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String day;
	int sectionId;

	ArrayList<LocationTiming> delieveryTiming;
	ArrayList<LocationTiming> dineInTiming;
	ArrayList<LocationTiming> pickUpTiming;

	

	/**
	 * Creates the list on the first call and appends on later calls; after a setter has run,
	 * additions go into the list the caller handed in, which both sides then share.
	 */
	public void addDelieveryTiming(LocationTiming locationTiming) {
		if (delieveryTiming == null) {
			delieveryTiming = new ArrayList<LocationTiming>();
		}
		delieveryTiming.add(locationTiming);
	}

	public void addDineInTiming(LocationTiming locationTiming) {
		if (dineInTiming == null) {
			dineInTiming = new ArrayList<LocationTiming>();
		}
		dineInTiming.add(locationTiming);
	}

	public void addPickUpInTiming(LocationTiming locationTiming) {
		if (pickUpTiming == null) {
			pickUpTiming = new ArrayList<LocationTiming>();
		}
		pickUpTiming.add(locationTiming);
	}

	public String getDay() {
		return day;
	}

	/**
	 * Returns the live list, or null if nothing was ever added or set, so callers must check for
	 * null before iterating.
	 */
	public ArrayList<LocationTiming> getDelieveryTiming() {
		return delieveryTiming;
	}

	public ArrayList<LocationTiming> getDineInTiming() {
		return dineInTiming;
	}

	

	public ArrayList<LocationTiming> getPickUpTiming() {
		return pickUpTiming;
	}


	public int getSectionId() {
		return sectionId;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDelieveryTiming(ArrayList<LocationTiming> delieveryTiming) {
		this.delieveryTiming = delieveryTiming;
	}

	public void setDineInTiming(ArrayList<LocationTiming> dineInTiming) {
		this.dineInTiming = dineInTiming;
	}

	public void setPickUpTiming(ArrayList<LocationTiming> pickUpTiming) {
		this.pickUpTiming = pickUpTiming;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

}
