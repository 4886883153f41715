package com.galnevel.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import app.base.BaseApplication;
import app.config.DataManager;
import app.data.push.model.PushMessageData;
import app.net.api.ApiClient;
import app.util.ResultCallback;

import com.galnevel.client.appdata.HomeTabManager;
import com.galnevel.client.appdata.ThemeHolder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.push.DeviceRegistrar;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.StorageManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's Application. It sends every request through one ApiClient, keeps the parser, the
 * theme and tab helpers built from the stored app data, and holds the state that screens share
 * while the process lives: the section to open after login, the app mode and the last
 * reservation and redemption times. The last push is kept in the app's preferences.
 */
public class MyGalneVelApplication extends BaseApplication {

	/**
	 * Set when new app data has been fetched; ClientUtils measures the time since then.
	 */
	public static long timestamp;

	public StorageManager storageManager;

	private ApiClient apiClient;
	private final JSONParsingData jsonParser = new JSONParsingData();
	private ThemeHolder themeHolder;
	private HomeTabManager homeTabManager;
	private PushMessageData pushMessage;
	private HomeTabData nextSectionData;
	private String fanId;
	private int appMode;
	private boolean pushEnabled;
	private long lastReservationTime;
	private long lastRedemptionTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// The client keeps only a weak reference, so the application itself is what it reads the
		// app id and the fan session from.
		apiClient = new ApiClient(new WeakReference<Context>(this));
		storageManager = new StorageManager(this);
		DataManager.init(this);
	}

	// <editor-fold desc="RequestExecutor Implementation">
	@SuppressWarnings("deprecation")
	@Override
	public Object execute(Activity activity, String url, ResultCallback callback, RequestBuilder requestBuilder) {
		return apiClient.execute(activity, url, callback, requestBuilder);
	}

	@Override
	public Object execute(ApiContext apiContext, String url, ResultCallback callback, RequestBuilder requestBuilder) {
		return apiClient.execute(apiContext, url, callback, requestBuilder);
	}

	@Override
	public Object executeAsync(ApiContext apiContext, String url, ResultCallback callback, RequestBuilder requestBuilder) {
		return apiClient.executeAsync(apiContext, url, callback, requestBuilder);
	}
	// </editor-fold>

	// <editor-fold desc="BaseApplication Implementation">
	@Override
	protected void handleCrashReport(Context context, String pCrashReport) {
		sendCrashReport(context, pCrashReport, getAppName());
	}

	@Override
	public String getAppInfo() {
		return getDeviceInfo();
	}
	// </editor-fold>

	/**
	 * The backend's id of this app, sent as mobapp_id (and app_id when the app data is fetched).
	 * It is needed before any app data exists, so it comes from the resources.
	 */
	public String getAppId() {
		return getString(R.string.mobapp_id);
	}

	public String getAppName() {
		return getString(R.string.app_name);
	}

	/**
	 * The store that AppDataSync writes the app data to and that the screens keep their values in.
	 */
	public SharedPreferences getAppPreferences() {
		return getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
	}

	/**
	 * Cleared by AppDataSync whenever new app data arrives.
	 */
	public SharedPreferences getNavigationPreferences() {
		return getSharedPreferences("GALNEVEL_NAVIGATION_DATA", Context.MODE_PRIVATE);
	}

	public String getVersionKey() {
		return "KEY_VERSION_" + getAppId();
	}

	public String getCommitKey() {
		return "KEY_COMMIT_" + getAppId();
	}

	/**
	 * True once a fetch of the app data has been stored to the end.
	 */
	public boolean isCommitted() {
		return getAppPreferences().getBoolean(getCommitKey(), false);
	}

	public JSONParsingData getJsonParser() {
		return jsonParser;
	}

	/**
	 * Parsed from the stored MobappSetting on every call, so it always matches the last sync.
	 */
	public MobAppSettingDataModel getAppSettings() {
		return jsonParser.getMobappAppSettingDataModel(this);
	}

	/**
	 * Builds the theme and tab helpers from the stored app data. HolderActivity calls it once the
	 * data is there; until then both helpers are null.
	 */
	public void initHelpers() {
		themeHolder = new ThemeHolder(this);
		homeTabManager = new HomeTabManager(this);
	}

	public ThemeHolder getSecondaryDataHelper() {
		return themeHolder;
	}

	public HomeTabManager getHolderDataHelper() {
		return homeTabManager;
	}

	/**
	 * The navigation layout named by the stored settings' layout_id, LEFT_SLIDER when it names
	 * none.
	 */
	public LayoutType getNavigationStyle() {
		switch (getAppSettings().getLayout_id()) {
			case 1:
				return LayoutType.DEFAULT;
			case 3:
				return LayoutType.DOUBLE_BOTTOM_BAR;
			case 4:
				return LayoutType.SINGLE_BOTTOM_SCROLL;
			case 5:
				return LayoutType.TOP_DOUBLE_BAR;
			default:
				return LayoutType.LEFT_SLIDER;
		}
	}

	/**
	 * The app mode is the Mobapp's category id.
	 */
	public void setAppMode(int appMode) {
		this.appMode = appMode;
	}

	public boolean isAppMode200() {
		return appMode == AppConstants.APP_CATEGORY_RETAIL_AGGREGATOR;
	}

	/**
	 * The sections of a wallet tab, from the tab's stored JSON object.
	 */
	public ArrayList<WalletSectionsDataModel> getSections(HomeTabData homeTabData) {
		String json = DataManager.getInstance().getTabStore().getTabJson(homeTabData.get_id());
		JsonElement sections = JsonParser.parseString(json).getAsJsonObject().get("WalletSection");
		return new ArrayList<>(Arrays.asList(new Gson().fromJson(sections, WalletSectionsDataModel[].class)));
	}

	public Drawable getAppIcon() {
		return getApplicationInfo().loadIcon(getPackageManager());
	}

	public Drawable getNoImageDrawable() {
		return ContextCompat.getDrawable(this, R.drawable.no_image_logo);
	}

	// <editor-fold desc="Feature switches of the stored MobappSetting">
	public boolean isBrowseOnly() {
		return getSettingFlag("browse_only");
	}

	public boolean isMinimalHome() {
		return getSettingFlag("minimal_home");
	}

	public boolean isLiteMode() {
		return getSettingFlag("lite_mode");
	}

	public boolean isPagedCheckout() {
		return getSettingFlag("paged_checkout");
	}

	public boolean isVerificationEnabled() {
		return getSettingFlag("verification_enabled");
	}

	public boolean isGuestUser() {
		return getSettingFlag("guest_user");
	}

	public boolean isRetailApp() {
		return getSettingFlag("retail_app");
	}

	public boolean isDirectCatalogEnabled() {
		return getSettingFlag("direct_catalog");
	}

	public boolean isDefaultTheme() {
		return getSettingFlag("default_theme");
	}

	public boolean isInfiniteLayout() {
		return getSettingFlag("infinite_layout");
	}

	public boolean isGradientEnabled() {
		return getSettingFlag("gradient_enabled");
	}

	public boolean useAlternateScreens() {
		return getSettingFlag("alternate_screens");
	}

	public boolean useAboutAppForLocations() {
		return getSettingFlag("about_app_for_locations");
	}

	public boolean showLocationBackgroundImages() {
		return getSettingFlag("location_background_images");
	}

	/**
	 * Reads a switch of the stored MobappSetting, which takes "1"/"0" as well as true/false. A
	 * missing setting or switch reads as false.
	 */
	private boolean getSettingFlag(String key) {
		try {
			JSONObject setting = new JSONObject(getAppPreferences().getString("MobappSetting", "{}"));
			String value = setting.optString(key, "0");
			return value.equals("1") || value.equalsIgnoreCase("true");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	// </editor-fold>

	// <editor-fold desc="Push">
	/**
	 * The payload of the last push, kept in the app's preferences until the screen it names has
	 * read it, so a tap on its notification after the process has ended still finds it.
	 */
	public PushMessageData getPushMessage() {
		if (pushMessage == null) {
			pushMessage = new Gson().fromJson(getAppPreferences().getString("push_message", null), PushMessageData.class);
		}
		return pushMessage;
	}

	public void setPushMessage(PushMessageData pushMessage) {
		this.pushMessage = pushMessage;
		getAppPreferences().edit().putString("push_message", pushMessage == null ? null : new Gson().toJson(pushMessage)).apply();
	}

	/**
	 * Registers this device for pushes with the backend, for the fan set by setFanId or else the
	 * stored fan. The push token is sent by the messaging service when it gets one.
	 */
	public void registerPushDefault() {
		DeviceRegistrar.registerDevice(this, null, fanId, new ResultCallback() {
			@Override
			public void onSuccess(Object registered) {
				pushEnabled = (Boolean) registered;
			}

			@Override
			public void onFailure(Object error) {
			}
		});
	}

	public void unregisterForPush() {
		DeviceRegistrar.unregisterDevice(this, null, null);
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}
	// </editor-fold>

	public void setFanId(String fanId) {
		this.fanId = fanId;
	}

	/**
	 * The section to open once the user has logged in; null for none.
	 */
	public HomeTabData getNextSectionData() {
		return nextSectionData;
	}

	public void saveNextSectionData(HomeTabData nextSectionData) {
		this.nextSectionData = nextSectionData;
	}

	// <editor-fold desc="Click times, for the 15 s blockers of reservations and redemptions">
	public long getLastReservationTime() {
		return lastReservationTime;
	}

	public void setLastReservationTime(long lastReservationTime) {
		this.lastReservationTime = lastReservationTime;
	}

	public long getLastRedemptionTime() {
		return lastRedemptionTime;
	}

	public void setLastRedemptionTime(long lastRedemptionTime) {
		this.lastRedemptionTime = lastRedemptionTime;
	}
	// </editor-fold>
}
