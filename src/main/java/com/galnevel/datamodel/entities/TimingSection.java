/*
 * Holds delivery hours and pickup hours as raw strings for Java serialization, with a fixed
 * serialVersionUID so stored forms stay readable while fields change compatibly.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

public class TimingSection implements Serializable{
	private static final long serialVersionUID = 1L;
	
	String deliveryHours;
	String pickupHours;
	public String getDeliveryHours() {
		return deliveryHours;
	}
	public String getPickupHours() {
		return pickupHours;
	}
	public void setDeliveryHours(String deliveryHours) {
		this.deliveryHours = deliveryHours;
	}
	public void setPickupHours(String pickupHours) {
		this.pickupHours = pickupHours;
	}

}
