package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * One opening period, shown as start-end. It is serialized with the TimingTableRow that holds it.
 */
public class LocationTiming implements Serializable {

	private static final long serialVersionUID = 1L;

	private String startTime;
	private String endTime;

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
