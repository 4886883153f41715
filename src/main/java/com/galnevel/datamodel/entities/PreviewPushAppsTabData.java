/*
 * Plain holder for eight string fields describing an app tab, with a getter and setter for each
 * and no validation, parcelling or serialization.
 */
package com.galnevel.datamodel.entities;

public class PreviewPushAppsTabData {

	/**
	 * Every id here is a String, not a number, and all start null. appTab_id, appTab_tab_id and
	 * tab_id are separate fields, so setting one never changes the others.
	 */
	private String appTab_id;
	private String mobapp_id;
	private String modelName;
	private String appTab_tab_id;
	private String tab_id;
	private String pageTabName;
	private String tabCustomName;
	private String tabName;
	

	public String getAppTab_id() {
		return appTab_id;
	}


	public String getAppTab_tab_id() {
		return appTab_tab_id;
	}


	public String getMobapp_id() {
		return mobapp_id;
	}


	public String getModelName() {
		return modelName;
	}


	public String getPageTabName() {
		return pageTabName;
	}


	public String getTabCustomName() {
		return tabCustomName;
	}


	public String getTabName() {
		return tabName;
	}


	public String getTab_id() {
		return tab_id;
	}


	public void setAppTab_id(String appTab_id) {
		this.appTab_id = appTab_id;
	}


	public void setAppTab_tab_id(String appTab_tab_id) {
		this.appTab_tab_id = appTab_tab_id;
	}


	public void setMobapp_id(String mobapp_id) {
		this.mobapp_id = mobapp_id;
	}


	public void setModelName(String modelName) {
		this.modelName = modelName;
	}


	public void setPageTabName(String pageTabName) {
		this.pageTabName = pageTabName;
	}


	public void setTabCustomName(String tabCustomName) {
		this.tabCustomName = tabCustomName;
	}


	public void setTabName(String tabName) {
		this.tabName = tabName;
	}


	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

}
