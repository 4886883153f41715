/*
 * Launch screen that decides whether the app can open from stored content or must sync first, then
 * hands off to the intro or the main holder screen. initializeGalnevel reads any push extras and
 * calls checkVersionAndRoute, which either starts a sync or calls loadOrDownloadData. Sync
 * outcomes return as local broadcasts to connectionReceiver, which addObserver registers and
 * removeObserver removes. No new version leads to loadOrDownloadData, a finished fetch leads to
 * SetData, and errors close the task. Both exits copy settings such as the QR flag and store URLs
 * into AppConstants before starting the next activity.
 */
package com.galnevel.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.analytics.Tracker;
import app.config.DataManager;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ToastHelper;
import com.galnevel.client.appdata.AppDataSync;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.onboarding.AppIntroActivity;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseGalneVelActivity implements ISetData, Keys {
	private final static String TAG = SplashScreen.class.getSimpleName();

	// <editor-fold desc="broadcast receiver">
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
			switch (intent.getAction()) {
                case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
					loadOrDownloadData();
                    break;
                case "BCAST_BIGAPI_FETCH_COMPLETE":
                    SetData();
                    break;
                case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
                    // showOKDialogWithCallback calls onShow when OK is tapped and never calls
                    // onDismiss, so the task closes once the user has read the error.
                    Utility.showOKDialogWithCallback(SplashScreen.this, "Error Fetching Content", new DialogCallback() {
                        @Override
                        public void onShow() {
                            finishAffinity();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
					break;
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, right after the toast is queued.
                case "BCAST_SECURE_CONNECTIVITY_ERROR":
					Logger.logVerbose(TAG, "SSL ERROR");

					ToastHelper.showLongToast(context, R.string.error_msg_secure_connectivity);
					finishAffinity();
					break;
            }
		}
	};

	/**
	 * Data version sent with a push; it stays null unless initializeGalnevel sees a push intent,
	 * and checkVersionAndRoute treats a null or non-numeric value as version 0.
	 */
	private String pushVersion;
	/**
	 * Preference key for the stored data version, built from the app id; for example, app id "42"
	 * gives "KEY_VERSION_42".
	 */
	private String versionKey;

	/**
	 * With saved content, opens the next screen at once, using settings parsed from preferences
	 * when online and none when offline. Without saved content, it either syncs or, when offline,
	 * shows a dialog whose OK finishes the screen.
	 */
	private void loadOrDownloadData() {
		DataManager.getInstance().open();

        Logger.logVerbose(TAG, "SPLASH: SetDataModal");
		MobAppSettingDataModel mobAppSettingDataModel = null;
		SharedPreferences preferences = app.getAppPreferences();

        if (app.isCommitted()) {
			Logger.logVerbose(TAG, "SPLASH: SetDataModal commit");
			app.registerPushDefault();
			if (Utility.isOnline(app)) {
				Logger.logVerbose(TAG, "SPLASH: SetDataModal online");
				try {
					// Parse failures here and below are only logged, so the app mode or settings
					// may stay unset and launchNextScreen can receive null.
					MobappDataModel mobappDataModel = app.getJsonParser().setMobappDataModel(new JSONObject(preferences.getString("Mobapp", null)));
					app.setAppMode(mobappDataModel.getCategory_id());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mobAppSettingDataModel = app.getJsonParser().getMobappAppSettingDataModel(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mobAppSettingDataModel != null) {
					// The flag arrives as text: the literal "null" or an empty string keeps the
					// previous AppConstants value, while "1", for example, becomes 1.
					if (!mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null") && !mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase("")) {
						AppConstants.IsQrCodeEnble = Short.parseShort(mobAppSettingDataModel.getIsQRCodeLoyalty());
					}
					AppConstants.ANDROID_URL = mobAppSettingDataModel.getAndroidUrl();
					AppConstants.ITUNES_URL = mobAppSettingDataModel.getItunesUrl();
				}
				launchNextScreen(mobAppSettingDataModel);
			} else {
				Logger.logVerbose(TAG, "SPLASH: SetDataModal not-online");
				// Offline, the stored settings are not parsed, so launchNextScreen gets null and
				// opens the holder screen, never the intro.
				launchNextScreen(null);
			}
		} else {
			Logger.logVerbose(TAG, "No Saved Data exist");
			// first time with no internet
			if (!Utility.isOnline(this)) {
				new AlertDialog.Builder(this).setTitle(R.string.no_internet_connection_title).setMessage(R.string.no_internet_connection_msg_app_quit).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				}).show();
			} else {
				Logger.logVerbose(TAG, "SPLASH: SetDataModal downloading");
				// not committed, start downloading
				AppDataSync.startSync(this, AppDataSync.SyncReason.first_call);
			}

		}
	}

	private void checkVersionAndRoute() {
        Logger.logVerbose(TAG, "SPLASH: Normal App");
		SharedPreferences preferences = app.getAppPreferences();
		// True once content has been fully stored under the commit key; with nothing stored it
		// reads false.
		boolean b = preferences.getBoolean(app.getCommitKey(), false);

		// A push launch is tested before the first-run branch, so a push on an uncommitted install
		// still compares versions.
		if (b && !AppConstants.sIsFromGCM) {
			Logger.logVerbose(TAG, "GCM: Normal Run");
			// normal run, app opened fully
			AppDataSync.startSync(this, AppDataSync.SyncReason.check_version);
		} else if (AppConstants.sIsFromGCM) {
			Logger.logVerbose(TAG, "GCM: App opened from notif");
			// version from the push payload
			long pushedVersion = 0;
			try {
				// Parsed as an int into a long; a null or non-numeric pushVersion throws, is
				// caught and leaves 0, so with the default stored "0" the local path is taken.
				pushedVersion = Integer.parseInt(pushVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
            long localVersion = Long.parseLong(preferences.getString(versionKey, "0"));
            // Example: push "12" against stored "10" saves "12" and starts a version_changed sync,
            // while push "10" against "10" loads local content. commit() writes synchronously, so
            // the new version is saved before the sync starts.
            Logger.logWarning(TAG, "GCM currentVersion: " + localVersion + "PushVersion :" + pushedVersion);

			// check the push version and local version
			if (pushedVersion > localVersion) {
				// version changed
				preferences.edit()
						.putString(versionKey, pushVersion)
						.commit();

				Logger.logVerbose(TAG, "GCM: checkBackgroundUpdate change");
				AppDataSync.startSync(this, AppDataSync.SyncReason.version_changed);
			} else {
                Logger.logVerbose(TAG, "SPLASH: checkBackgroundUpdate no change");

				loadOrDownloadData();
			}
		} else {
            // first run

            Logger.logVerbose(TAG, "<<<<<<First Run>>>>>>>>");
			loadOrDownloadData();
		}
	}
	// </editor-fold>

	@Override
	public void SetData() {
		// Applies the same settings handling as loadOrDownloadData plus the video interstitial
		// flag, but routes only on intro_seen and registers push after starting the next screen.
		MobAppSettingDataModel mobAppSettingDataModel = null;
		SharedPreferences preferences = app.getAppPreferences();
		try {
			MobappDataModel mobappDataModel = app.getJsonParser().setMobappDataModel(new JSONObject(preferences.getString("Mobapp", null)));
			app.setAppMode(mobappDataModel.getCategory_id());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
            mobAppSettingDataModel = app.getJsonParser().getMobappAppSettingDataModel(app);
        } catch (Exception e) {
			e.printStackTrace();
		}

		if (mobAppSettingDataModel != null) {
			// Set only for a white label value other than "null", empty or "1"; for example, "0"
			// updates the flag and "1" leaves it unchanged.
			if (!mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("null") && !mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("") && !mobAppSettingDataModel.getWhite_label().equalsIgnoreCase("1")) {
				AppConstants.sIsVideoInterstitial = mobAppSettingDataModel.isVideoInterstitial();
			}

			if (!mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase("null") && !mobAppSettingDataModel.getIsQRCodeLoyalty().equalsIgnoreCase("")) {
                AppConstants.IsQrCodeEnble = Short.parseShort(mobAppSettingDataModel.getIsQRCodeLoyalty());
            }
			AppConstants.ANDROID_URL = mobAppSettingDataModel.getAndroidUrl();
			AppConstants.ITUNES_URL = mobAppSettingDataModel.getItunesUrl();
		}

		Intent intent;
		if (app.getAppPreferences().getBoolean("intro_seen", false)) {
			intent = new Intent(app, HolderActivity.class);
		} else {

			intent = new Intent(app, AppIntroActivity.class);
		}

		// The new-task and clear-task flags are added only when the app_Id string resource is
		// non-empty; without them the splash still finishes, but the task is not cleared.
		if (!getString(R.string.app_Id).isEmpty()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		startActivity(intent);
		finish();
		// Runs after finish(); finish only marks the activity to close, so this call still
		// executes.
		app.registerPushDefault();

	}

	// <editor-fold desc="ActivityHelper">
	@Override
    protected void addObserver() {
        // These actions must match the cases in connectionReceiver. Registration goes through the
        // application context, so removeObserver reaches the same LocalBroadcastManager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
        intentFilter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
        intentFilter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_START");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        intentFilter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        intentFilter.addAction("BCAST_SECURE_CONNECTIVITY_ERROR");
        LocalBroadcastManager.getInstance(app).registerReceiver(connectionReceiver, intentFilter);
    }

    // </editor-fold>
	void showPermissionDeniedDialog() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		// Not cancelable, so the only way out is OK, which closes the task's activities of this
		// affinity.
		builder.setCancelable(false);
		builder.setTitle("Permissions Not Granted");
		builder.setMessage("Sorry for Inconvenience,but we need to Exit");

		// add the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishAffinity();
			}
		});

		builder.show();
	}

	public void initializeGalnevel() {
		// 0- Retrieve the version key
		versionKey = "KEY_VERSION_" + app.getAppId();
        Logger.logVerbose(TAG, "SPLASH: initializeGalnevel");
        Logger.logVerbose(TAG, "IS_FROM_GCM: " + getIntent().getBooleanExtra("IS_FROM_GCM", false));
        Logger.logVerbose(TAG, "IS_FROM_GCM: data version " + getIntent().getStringExtra("current_data_version"));
        Logger.logVerbose(TAG, "IS_FROM_GCM: sIsFromGCM " + AppConstants.sIsFromGCM);

        // 1- check the intent from push (a new process finds the push it names in the preferences)
		if (getIntent().hasExtra("IS_FROM_GCM") && (AppConstants.sIsFromGCMIntent || app.getPushMessage() != null)) {
            // check from push
            AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM", false);
            // Reached only when the intent has the extra and either the in-process flag is set or
            // a stored push message exists. sIsFromGCMIntent is then cleared so later launches do
            // not reuse it.
            pushVersion = getIntent().getStringExtra("current_data_version");

            // reset the state
			AppConstants.sIsFromGCMIntent = false;
		}

        // For push launches the message property carries the push message text; otherwise it is
        // empty.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("Launched Via Notification", AppConstants.sIsFromGCM ? "Opened via Notification" : "Opened Normally");
        stringStringMap.put("message", (AppConstants.sIsFromGCM) ? getIntent().getStringExtra("message") : "");
		Tracker.getInstance(getApplicationContext()).track(getString(R.string.segment_screen_app_launch), stringStringMap);

		// 2- Check the version from API & from push payload
		checkVersionAndRoute();

		if (getIntent().hasExtra("IS_FROM_GCM") && AppConstants.sIsFromGCMIntent) {
			AppConstants.sIsFromGCM = getIntent().getBooleanExtra("IS_FROM_GCM", false);
			AppConstants.sIsFromGCMIntent = false;
		}
	}

	@Override
	@SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set after super.onCreate, so the base class's hideProgress call there runs
		// before this screen's views exist.
		setContentView(R.layout.splash_screen);
	}

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to LocationPermissionHelper2, which pairs with the request made in
		// onResume.
		LocationPermissionHelper2.onPermissionResult(this, requestCode, grantResults);
	}

    @Override
    protected void onResume() {
        super.onResume();
		// Runs on every resume, so the location permission flow starts again each time the screen
		// returns to the foreground.
		LocationPermissionHelper2.requestLocationPermission(this);
	}

    @Override
    protected void removeObserver() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(connectionReceiver);
	}

	void launchNextScreen(MobAppSettingDataModel mobAppSettingDataModel) {
		Intent intent;

		// The intro opens only when settings exist, onboarding is enabled, its data list is
		// non-null and the intro was not seen. For example, null settings always lead to the
		// holder screen.
		boolean isIntroSeen = app.getAppPreferences().getBoolean("intro_seen", false);
		if (mobAppSettingDataModel != null) {
            if (mobAppSettingDataModel.isOnBoardingEnabled() == true && mobAppSettingDataModel.getOnBoardingDataList() != null && isIntroSeen == false) {
                intent = new Intent(app, AppIntroActivity.class);
            } else {
                intent = new Intent(app, HolderActivity.class);
            }
        } else {
			intent = new Intent(app, HolderActivity.class);
		}

		// Clearing the task keeps the splash off the next screen's back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
