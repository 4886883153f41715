package com.galnevel.datamodel;

import android.content.Context;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LikeDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.TabDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.deliveryexpress.theme.AccentThemeModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.deliveryexpress.theme.SectionThemeModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.genericpage.FormSection;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.carddetail.CardData;

/**
 * Turns the JSON that AppDataSync stores (the app data, its tabs and their records) into the data
 * models. Records are read by field name, as the models name their fields.
 */
public class JSONParsingData {

	/**
	 * Photo tabs already parsed, by their JSON text. HolderActivity drops it when it is destroyed.
	 */
	public static HashMap<String, PhotoAlbumList> sHashMap;

	private final Gson gson = new Gson();

	private <T> ArrayList<T> parseList(JSONArray array, Class<T> type) {
		return gson.fromJson(array.toString(), TypeToken.getParameterized(ArrayList.class, type).getType());
	}

	/**
	 * Null for a missing key, as org.json gives JSONObject.NULL and optJSONObject null for it.
	 */
	private <T> T parseObject(JSONObject object, Class<T> type) {
		return object == null ? null : gson.fromJson(object.toString(), type);
	}

	/**
	 * A theme part not in the theme keeps every default of its model.
	 */
	private <T> T parseTheme(JSONObject theme, String key, Class<T> type) {
		JSONObject part = theme == null ? null : theme.optJSONObject(key);
		return gson.fromJson(part == null ? "{}" : part.toString(), type);
	}

	/**
	 * defaultValue for null, "" and the text "null", which is what a missing stored value reads as.
	 */
	public String handleNullForString(String value, String defaultValue) {
		if (value == null || value.equals("") || value.equalsIgnoreCase("null")) {
			return defaultValue;
		}
		return value;
	}

	// <editor-fold desc="App data">
	public MobappDataModel setMobappDataModel(JSONObject mobapp) {
		return parseObject(mobapp, MobappDataModel.class);
	}

	/**
	 * The MobappSetting that the last sync stored, or null before the first one.
	 */
	public MobAppSettingDataModel getMobappAppSettingDataModel(Context context) {
		String json = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString("MobappSetting", null);
		return json == null ? null : gson.fromJson(json, MobAppSettingDataModel.class);
	}

	/**
	 * The first Ingredient entry, or null when there is none.
	 */
	public IngredientDataModel setIngredientsData(JSONArray ingredients) {
		ArrayList<IngredientDataModel> list = parseList(ingredients, IngredientDataModel.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * From the stored Ingredient array; null when none was stored.
	 */
	public IngredientDataModel getIngredientsDataModel(Context context) {
		String json = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE).getString("Ingredient", null);
		try {
			return json == null ? null : setIngredientsData(new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One entry of the Apptab array: the app tab's own fields, its "Tab" and its background image.
	 * The tab's records are the entry's array (under their model's name, such as "News" or
	 * "Location"). The home images also go to the app data as "HomeimageNew", where the home
	 * banner reads them. A tab without sortOrder takes its position in the array.
	 */
	public AppTabDataModel setAppTabData(JSONObject tab, MyGalneVelApplication app, int position) {
		AppTabDataModel appTab = new AppTabDataModel(tab.optInt("id"), tab.optInt("mobapp_id"),
				tab.optString("created"), tab.optString("modified"), null);
		appTab.setTab_id(tab.optInt("tab_id"));
		appTab.setTabCustomName(tab.optString("tabCustomName"));
		appTab.setIcon(tab.optString("icon"));
		appTab.setSortOrder(tab.optInt("sortOrder", position));
		appTab.setTabcommandata(tab.isNull("tabcommandata") ? null : tab.optString("tabcommandata"));
		appTab.setTabdata(parseObject(tab.optJSONObject("Tab"), TabDataModel.class));
		JSONObject background = tab.optJSONObject("BackgroundImageDataModel");
		if (background != null) {
			appTab.setBackgroundImage(background.optString("image"));
		}
		Iterator<String> keys = tab.keys();
		while (keys.hasNext()) {
			JSONArray records = tab.optJSONArray(keys.next());
			if (records != null) {
				appTab.setTabData(records);
				break;
			}
		}
		// A tab whose data is one object (a generic page, the login settings, a custom form) is
		// stored as that object, under its model's name.
		if (appTab.getTabJsonData() == null && appTab.getTabdata() != null
				&& tab.optJSONObject(appTab.getTabdata().getModelName()) != null) {
			appTab.setTabData(tab.optJSONObject(appTab.getTabdata().getModelName()));
		}
		// The wallet tab's screens read its sections and its rewards from one object, by name.
		if (tab.optInt("tab_id") == 26) {
			JSONObject lists = new JSONObject();
			try {
				lists.put("WalletSection", tab.optJSONArray("WalletSection"));
				lists.put("rewards", tab.optJSONArray("rewards"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			appTab.setTabData(lists);
		}
		if (tab.optJSONArray("HomeimageNew") != null) {
			app.getAppPreferences().edit().putString("HomeimageNew", tab.optJSONArray("HomeimageNew").toString()).commit();
		}
		return appTab;
	}
	// </editor-fold>

	// <editor-fold desc="Theme">
	public TopBarThemeModel getTopBarTheme(JSONObject theme) {
		return parseTheme(theme, "topbar", TopBarThemeModel.class);
	}

	public BottomBarThemeModel getBottomBarTheme(JSONObject theme) {
		return parseTheme(theme, "bottombar", BottomBarThemeModel.class);
	}

	public LeftSliderThemeModel getLeftSliderTheme(JSONObject theme) {
		return parseTheme(theme, "leftslider", LeftSliderThemeModel.class);
	}

	public SectionThemeModel getSectionTheme(JSONObject theme) {
		return parseTheme(theme, "section", SectionThemeModel.class);
	}

	public ButtonCustomStyle getButtonCustomTheme(JSONObject theme) {
		return parseTheme(theme, "button", ButtonCustomStyle.class);
	}

	public AccentThemeModel getAccentTheme(JSONObject theme) {
		return parseTheme(theme, "accent", AccentThemeModel.class);
	}

	/**
	 * The stored "morescreen" object is the theme itself.
	 */
	public MoreScreenThemeModel getMoreScreenTheme(JSONObject moreScreen) {
		return gson.fromJson(moreScreen == null ? "{}" : moreScreen.toString(), MoreScreenThemeModel.class);
	}
	// </editor-fold>

	// <editor-fold desc="Tab records">
	public ArrayList<BioDataModel> setBioData(JSONArray records) {
		return parseList(records, BioDataModel.class);
	}

	public ArrayList<CardData> setCardTabData(JSONArray records) {
		return parseList(records, CardData.class);
	}

	public ArrayList<CustomTab> setcustomtabData(JSONArray records) {
		return parseList(records, CustomTab.class);
	}

	public ArrayList<ContactDataModel> setContactData(JSONArray records) {
		return parseList(records, ContactDataModel.class);
	}

	public ArrayList<NewsDataModel> setNewsData(JSONArray records) {
		return parseList(records, NewsDataModel.class);
	}

	public ArrayList<VideoDataModel> setVideoData(JSONArray records) {
		return parseList(records, VideoDataModel.class);
	}

	public ArrayList<PromotionDataModel> setPromotionData(JSONArray records) {
		return parseList(records, PromotionDataModel.class);
	}

	public ArrayList<EventDataModel> setEventDataModal(JSONArray records) {
		return parseList(records, EventDataModel.class);
	}

	public ArrayList<HomeImageDataModel> setHomeImageData(JSONArray records) {
		return parseList(records, HomeImageDataModel.class);
	}

	public ArrayList<LoyalityDataModel> setLoyalityDataModel(JSONArray records) {
		return parseList(records, LoyalityDataModel.class);
	}

	public ArrayList<MultibiocategoryDataModel> setMultiBiocategoryData(JSONArray records) {
		return parseList(records, MultibiocategoryDataModel.class);
	}

	public MultyBioDataModel getNorvavexObject(JSONObject norvavex) {
		return parseObject(norvavex, MultyBioDataModel.class);
	}

	public FormSection setGenericPageTabData(JSONObject page) {
		return parseObject(page, FormSection.class);
	}

	public LoginSettingDataModel setLoginSettingData(JSONObject loginSetting) {
		return parseObject(loginSetting, LoginSettingDataModel.class);
	}

	/**
	 * The stored Locations a fan can follow, as the profile lists them.
	 */
	public ArrayList<LocationsInProfileDataModel> setLocationsInLoginData(JSONArray records) {
		return parseList(records, LocationsInProfileDataModel.class);
	}

	public ArrayList<InterestsInProfileDataModel> setInterestsInLoginData(JSONArray records) {
		return parseList(records, InterestsInProfileDataModel.class);
	}

	/**
	 * Adds the records to locations, so several location tabs can fill one list, and returns it.
	 */
	public ArrayList<LocationDataModel> setLocationData(JSONArray records, ArrayList<LocationDataModel> locations) {
		locations.addAll(parseList(records, LocationDataModel.class));
		return locations;
	}

	/**
	 * Adds the records to activities and returns it.
	 */
	public ArrayList<ActivityDataModel> setActivityData(JSONArray records, ArrayList<ActivityDataModel> activities) {
		activities.addAll(parseList(records, ActivityDataModel.class));
		return activities;
	}

	/**
	 * The tab's rewards, its "rewards" array; empty when it has none.
	 */
	public ArrayList<ZaltaVoGetRedeemsModel> setRewardsData(JSONObject tab) {
		JSONArray rewards = tab.optJSONArray("rewards");
		return rewards == null ? new ArrayList<ZaltaVoGetRedeemsModel>() : parseList(rewards, ZaltaVoGetRedeemsModel.class);
	}

	/**
	 * Also counts each post's likes and comments, and marks what the signed-in fan has liked.
	 */
	public ArrayList<FanPostDataModel> setFanPostData(HolderActivity activity, JSONArray records) {
		String fanId = activity.getFanId();
		ArrayList<FanPostDataModel> posts = parseList(records, FanPostDataModel.class);
		for (FanPostDataModel post : posts) {
			post.setLikeCount(post.getLikeDataModel() == null ? 0 : post.getLikeDataModel().size());
			post.setCommentCount(post.getCommentDataModel() == null ? 0 : post.getCommentDataModel().size());
			post.setIsLikeByMe(isLikedBy(post.getLikeDataModel(), fanId) ? 1 : 0);
			if (post.getCommentDataModel() != null) {
				for (CommentDataModel comment : post.getCommentDataModel()) {
					comment.setLikeCount(comment.getLikeDataModel() == null ? 0 : comment.getLikeDataModel().size());
					comment.setIsLikeByMe(isLikedBy(comment.getLikeDataModel(), fanId) ? 1 : 0);
				}
			}
		}
		return posts;
	}

	private boolean isLikedBy(ArrayList<LikeDataModel> likes, String fanId) {
		if (likes == null || fanId == null) {
			return false;
		}
		for (LikeDataModel like : likes) {
			if (String.valueOf(like.getFan_id()).equals(fanId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The albums of a photo tab. A missing tab (null or "null") reads defaultJson instead, and an
	 * empty text gives no albums.
	 */
	public PhotoAlbumList getAllPhotoData(String photoJson, String defaultJson) {
		String json = "".equals(photoJson) ? "" : handleNullForString(photoJson, defaultJson);
		if (sHashMap == null) {
			sHashMap = new HashMap<String, PhotoAlbumList>();
		}
		PhotoAlbumList photoAlbumList = sHashMap.get(json);
		if (photoAlbumList == null) {
			photoAlbumList = new PhotoAlbumList();
			if (!json.equals("")) {
				photoAlbumList.setAlbumData(gson.<ArrayList<AlbumData>>fromJson(json,
						TypeToken.getParameterized(ArrayList.class, AlbumData.class).getType()));
			}
			sHashMap.put(json, photoAlbumList);
		}
		return photoAlbumList;
	}
	// </editor-fold>
}
