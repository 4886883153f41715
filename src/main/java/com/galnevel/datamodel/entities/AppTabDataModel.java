/*
 * Describes one tab of the app: its tab id, custom name, icon, sort position, background image,
 * raw tab JSON and a parsed TabDataModel. It is built either from stored values through the first
 * constructor or from a tab id and the running application, which derives the base id. Its Parcel
 * form comes from the base class.
 */
package com.galnevel.datamodel.entities;

import com.galnevel.client.MyGalneVelApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppTabDataModel extends BaseClassTabData {
	private String tabCustomName;
	/**
	 * Typed Object because it holds whichever JSONArray or JSONObject the last setTabData overload
	 * stored; readers must check the type before casting.
	 */
	private Object tabDataJSONArray;
	private TabDataModel tabdata;
	private String tabcommandata;
	private int tab_id;
	private String icon;
	private int sortOrder;
	private String backgroundImage;

	/**
	 * Takes every base field directly and keeps tabcommandata as given; the tab-specific fields
	 * stay unset until their setters run.
	 */
	public AppTabDataModel(int id, int mobapp_id, String created, String modified, String tabcommandata) {
		super(id, mobapp_id, created, modified);
		this.tabcommandata = tabcommandata;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getIcon() {
		return icon;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getTabCustomName() {
		return tabCustomName;
	}

	public Object getTabJsonData() {
		return tabDataJSONArray;
	}

	public int getTab_id() {
		return tab_id;
	}

	public String getTabcommandata() {
		return tabcommandata;
	}

	public TabDataModel getTabdata() {
		return tabdata;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setTabCustomName(String tabCustomName) {
		this.tabCustomName = tabCustomName;
	}

	/**
	 * This name differs from setTabdata only in case. It stores the raw JSON array (the wallet tab: an object) that
	 * getTabJsonData returns.
	 */
	public void setTabData(JSONArray tabJSONArray) {
		tabDataJSONArray = tabJSONArray;
	}

	public void setTabData(JSONObject tabJSONObject) {
		tabDataJSONArray = tabJSONObject;
	}

	public void setTab_id(int tab_id) {
		this.tab_id = tab_id;
	}

	public void setTabcommandata(String tabcommandata) {
		this.tabcommandata = tabcommandata;
	}

	public void setTabdata(TabDataModel tabdata) {
		this.tabdata = tabdata;
	}

	public AppTabDataModel(int tab_id, String tabCustomName, String icon, MyGalneVelApplication myapplication) {
		// The base id is the decimal digits of tab_id followed by those of the app id, parsed back
		// to an int: tab_id 12 with an app id of 345 gives "12345", so 12345. Integer.parseInt
		// throws NumberFormatException once the joined digits pass the int range. mobapp_id is set
		// to 0.
		super(Integer.parseInt("" + tab_id + myapplication.getAppId()), 0, "", "");
		this.tab_id = tab_id;
		this.icon = icon;
		this.tabCustomName = tabCustomName;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
