package com.galnevel.datamodel.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The call-to-action buttons of the home screen, read from the stored MobappSetting.
 */
public class AppTabActionData {

	@SerializedName("ApptabAction")
	private ArrayList<AppTabActionItem> apptabAction;

	public ArrayList<AppTabActionItem> getApptabAction() {
		return apptabAction;
	}
}
