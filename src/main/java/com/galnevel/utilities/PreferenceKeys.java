/*
 * Holds the string keys used to store user, session, location and app-flag values in preferences;
 * as interface fields they are implicitly public static final. Stored entries are found by the
 * string values, not by the constant names.
 */
package com.galnevel.utilities;

/**
 * Preference keys interface
 */
public interface PreferenceKeys {

	//For User
	String	PREFS_FAN_ID					= "PREFS_FAN_ID";
	/**
	 * The token, its last retrieval time and its expiry duration are stored under separate keys.
	 */
	String	PREF_ACCESS_TOKEN				= "PREF_ACCESS_TOKEN";
	String	PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT	= "PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT";
	String	PREF_ACCESS_TOKEN_EXPIRY_DURATION	= "PREF_ACCESS_TOKEN_EXPIRY_DURATION";

	/**
	 * The constant name and its stored string differ; changing the string makes values saved under
	 * the old key unreachable.
	 */
	String	PREFS_FAN_LOGINTYPE				= "PREFS_LOGIN_TYPE";

	String	PREFS_FAN_SELECTED_LOCATIONS	= "PREFS_FAN_SELECTED_LOCATIONS";

	//For Preferences
	String	PREFS_BRISAVIO_SELECTED_TABLE	= "BRISAVIO_SELECTED_TABLE";
	String	PREFS_FAN_BRISAVIO_SELECTED_LOCATION	= "BRISAVIO_SELECTED_LOCATION";

	//KEYS
	String	KEYS_TERMS_CONDITIONS_URL		= "termsurl";
	String	APP_OPENED_FOR_FIRST_TIME				= "FIRST_TIME";

	String PREF_ENABLE_AUTO_SCREEN_JUMPING = "pref_enable_auto_screen_jumping";
	String PREF_DESABLE_AUTO_MERGE_PROMPT = "pref_desable_auto_merge_prompt";
	String PREF_VIP_USER_PHONE = "vip_user_phone";
	String PREF_VIP_USER_SID = "vip_user_sid";
	String PREF_VIP_USER_CC = "vip_user_cc";
	String PREF_VIP_USER_LAST_LOGIN = "vip_user_last_login";
	String PREF_VIP_USER_FAN_ID= "vip_user_fan_id";
	String PREF_APP_ID= "APP_ID";
	String APP_NAME = "APP_NAME";


}
