/*
 * Builds the home screen: a banner pager or plain background, call-to-action tabs, a scrolling
 * flash-news line read from the local tab store, and themed share and check-in buttons. onCreate
 * reads arguments, registers the "open_checkin" local broadcast and creates the login callback
 * manager. onCreateView builds the views, starts news loading and syncs loyalty punches. onResume
 * refreshes the news, restarts banner auto-scroll and schedules the first-run coach mark; onPause
 * stops the timer, and onDestroyView drops view references. Check-in either opens the dialog
 * directly or logs in through the Facebook SDK first.
 */
package com.galnevel.sections.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.AppUtils;
import app.util.ResultCallback;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.ClientUtils;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.widgets.pager.BannerPager;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ISetData;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.ShoppingCart;
import com.galnevel.sections.home.banner.HomeImagePagerAdapter;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import app.config.DataManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends HolderPageFragment
		implements
			ISetData {
	private RelativeLayout viewPagerPlaceHolder;
	private LinearLayout flashNewsParent;
	private Button fbCheckInButton;
	private LinearLayout shareLayout;
	public static final String TAG = HomeFragment.class.getSimpleName();
	private TextView flashNewsView = null;
	private BannerPager bannerPager;
	private String flashNewsText = "";
	private CallbackManager callbackManager;
	private HomeTabData homeTabData;
	private CallToActionLayout appTabsView;
	private NewsLoadTask newsLoadTask;
	/**
	 * Last text submitted from the check-in dialog, written by CheckinSendListener just before
	 * sending.
	 */
	String checkinMessage = "";
	private HomeImagePagerAdapter bannerAdapter;
	/**
	 * A fresh Timer is created on each start, because a cancelled Timer cannot be scheduled again;
	 * it is cancelled in onPause.
	 */
	private Timer autoScrollTimer;
	/**
	 * Set by the news task's success callback and null until then; refreshFlashNews treats null
	 * like an empty list.
	 */
	private List<NewsDataModel> newsList;
	/**
	 * Stops the coach mark from being shown twice by this fragment instance, in addition to the
	 * persisted FIRST_TIME flag.
	 */
	private boolean coachMarkShown = false;
	@Override
	public void SetData() {
		SharedPreferences settingPreferences = mActivity.getApplicationContext()
				.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		final String homeScreenDataString = settingPreferences.getString("Mobapp", null);

		try {
			final JSONObject orderObject = new JSONObject(homeScreenDataString);
			final MobappDataModel homeScreenDataModel = app.getJsonParser().setMobappDataModel(orderObject);

			app.setAppMode(homeScreenDataModel.getCategory_id());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addObservers() {

	}

	@Override
	public void removeObservers() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the Facebook callback manager, so the login started in
		// facebookLogin can deliver to its registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		Logger.logInfo(TAG, "onAttach: ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null) {
			// homeTabData stays null without arguments; showCoachMarkIfFirstRun then never shows
			// the coach mark.
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}

		// Registered here and unregistered in onDestroy, so the receiver outlives view recreation;
		// that is why it checks the button for null.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(checkinReceiver,
				new IntentFilter("open_checkin"));

		callbackManager = CallbackManager.Factory.create();

		Logger.logInfo(TAG, "onCreate: ");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.logInfo(TAG, "onCreateView: ");

		final TopBarThemeModel themeModel = app.getSecondaryDataHelper().getTopBarTheme();
		bannerAdapter = new HomeImagePagerAdapter(mActivity);
		if (CatalogFacade.getCartItemCount() > 1) {
			CatalogFacade.setLocationName("");
		}
		//Sync loyalty punch counts
		syncLoyalties();
		rootView = inflater.inflate(R.layout.home_layout_more, container, false);

		viewPagerPlaceHolder = rootView.findViewById(R.id.ViewPager_placeHolderView);
		flashNewsParent = rootView.findViewById(R.id.flashnewsParent);
		flashNewsView = rootView.findViewById(R.id.flash_news);
		// bannerPager is created only for a non-minimal home and stays null otherwise. The timer
		// task, onStart and onDestroyView each check it for null before use.
		if (!mActivity.app.isMinimalHome()) {
			bannerPager = new BannerPager(mActivity);
		}
		if (!mActivity.app.isMinimalHome()) {
			// The -1, -1 arguments are MATCH_PARENT for width and height, so the banner fills the
			// placeholder.
			viewPagerPlaceHolder.addView(bannerPager, -1, -1);
		} else {
			viewPagerPlaceHolder.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_window_background));
		}
		// A TextView marquee scrolls only while the view is selected.
		flashNewsView.setSelected(true);

		// Tabs are added to the same placeholder after the banner, so they are drawn over it.
		// loadNews hides the flash line before its asynchronous load starts.
		addAppTabs();
		setupFacebookCheckinButton(themeModel);
		loadNews();
		setupShareButton(themeModel);

		return rootView;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(checkinReceiver);
		Logger.logInfo(TAG, "onDestroy: ");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaches the banner and tabs and nulls every view reference, so the destroyed view tree
		// is not retained. The pager's adapter is cleared before the pager reference is dropped.
		// Glide's memory cache is then cleared to release banner images.
		viewPagerPlaceHolder.removeAllViews();
		flashNewsView = null;
		flashNewsParent = null;
		viewPagerPlaceHolder = null;
		shareLayout = null;
		appTabsView = null;
		fbCheckInButton = null;
		if (bannerPager != null) {
			bannerPager.setAdapter(null);
		}
		bannerAdapter = null;
		bannerPager = null;
		newsLoadTask = null;
		rootView = null;
		com.bumptech.glide.Glide.get(mActivity).clearMemory();
		super.onDestroyView();
		Logger.logInfo(TAG, "onDestroyView**: ");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.logInfo(TAG, "onDetach: ");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.logVerbose(TAG, "run: onPause: ");
		// Stops page changes from being posted while the fragment is paused; onResume starts a new
		// timer.
		stopAutoScroll();

	}

	@Override
	public void onResume() {
		Logger.logInfo(TAG, "onResume: ");
		// Runs 1000 ms after resume. The coach mark later reads the on-screen positions of the
		// check-in and share buttons, which need a laid-out view.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showCoachMarkIfFirstRun();
			}
		}, 1000);
		//select flash news text
		refreshFlashNews();

		// Auto-scroll needs both the setting and a banner; a minimal home has no bannerPager.
		if (mActivity.getSettings().isAutoScrollHomeImage() && !mActivity.app.isMinimalHome()) {
			startAutoScroll();
		}

		super.onResume();
		// Visibility is checked now and again 1000 ms later. The catalog and cart singletons are
		// reset only if home is still visible after that delay and is not minimal.
		if (isVisible()) {
			Logger.logInfo(TAG, "Home is visible for the moment");
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isVisible()) {
						if (!app.isMinimalHome()) {
							Logger.logInfo(TAG, "Home is On Top so we can wipe out all the section specific data here");
							CatalogFacade.removeInstance();
							ShoppingCart.resetInstance();
						}
					} else {
						Logger.logInfo(TAG, "Home is hidden ");
					}
				}
			}, 1000);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (bannerPager != null) {
			// Reattaches the adapter kept from onCreateView; onDestroyView clears both the adapter
			// and the pager.
			bannerPager.setAdapter(bannerAdapter);
		}
		Logger.logInfo(TAG, "onStart: ");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logInfo(TAG, "onStop: ");
	}

	private void setupShareButton(TopBarThemeModel themeModel) {
		shareLayout = rootView.findViewById(R.id.shareLayout);
		ImageView shareImageView = rootView.findViewById(R.id.shareImageView);
		// Both store URLs must be set for the share button to show. A null value, an empty string,
		// or the literal "null" in any case counts as unset. Coach mark step 3 applies the same
		// rule.
		if (AppConstants.ANDROID_URL == null || AppConstants.ANDROID_URL.equalsIgnoreCase("") ||
				AppConstants.ANDROID_URL.equalsIgnoreCase("null") || AppConstants.ITUNES_URL == null ||
				AppConstants.ITUNES_URL.equalsIgnoreCase("") || AppConstants.ITUNES_URL.equalsIgnoreCase("null")) {
			shareLayout.setVisibility(View.GONE);
		} else {
			shareLayout.setVisibility(View.VISIBLE);
			// Theme colors are stored without '#', so "FF0000" becomes "#FF0000" here.
			// Color.parseColor throws IllegalArgumentException for a malformed value.
			shareLayout.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color
					.parseColor("#" + themeModel.getBackground_color()), 0, 0));
			shareImageView.setColorFilter(Color.parseColor("#" + themeModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
			shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClientUtils.shareApp(mActivity);
				}
			});
		}

	}

	private void setupFacebookCheckinButton(TopBarThemeModel themeModel) {
		fbCheckInButton = rootView.findViewById(R.id.fbCheckInButton);
		// The button is made visible and wired only when a Facebook page is configured and
		// check-in is enabled.
		if (!TextUtils.isEmpty(mActivity.getSettings().getFacebook_page()) && mActivity.getSettings().isFacebookCheckin()) {
			fbCheckInButton.setVisibility(View.VISIBLE);
			fbCheckInButton.setTextColor(Color.parseColor("#" + themeModel.getText_color()));
			// Index 0 of getCompoundDrawables is the left drawable, which is tinted to the theme
			// text color.
			fbCheckInButton.getCompoundDrawables()[0].setColorFilter(Color.parseColor("#" + themeModel.getText_color())
					, PorterDuff.Mode.SRC_ATOP);
			fbCheckInButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(10, 10, 10, 10, Color
					.parseColor("#" + themeModel.getBackground_color()), 0, 0));
			fbCheckInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startFacebookCheckin();
				}
			});
		}

	}

	/**
	 * Requires a network connection. A user signed in with Facebook gets the dialog with no
	 * callback. Everyone else goes through facebookLogin, whose dialog callback logs out again
	 * afterwards.
	 */
	private void startFacebookCheckin() {
		if (Utility.isOnline(mActivity)) {

			if (mActivity.getUserController().loginMethod(mActivity) == UserController.LoginMethod.FB) {
				showCheckinDialog(null);
			} else {
				facebookLogin();
			}
		} else {
			Toast.makeText(mActivity, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();

		}
	}

	//Handling accepted broadcasts
	private BroadcastReceiver checkinReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast simulates a tap on the button, so it passes through the same online and
			// login checks. It does nothing once the view is destroyed.
			if (fbCheckInButton != null) {
				fbCheckInButton.performClick();
			}
		}

	};

	private void startAutoScroll() {
		// Cancels any earlier timer, so repeated resumes never run two timers at once.
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		autoScrollTimer = new Timer();
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the page change is posted to the UI
				// thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bannerPager != null) {
							bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
						}
					}
				});
			}
		};
		// The first advance comes after 2000 ms, then one page every 4000 ms.
		autoScrollTimer.schedule(task, 2000, 4000);
	}

	private void addAppTabs() {

		// Only these four layout types get tabs, and only when the tab-action data has at least
		// one action.
		if (app.getHolderDataHelper().getLayoutType() == LayoutType.LEFT_SLIDER || app.getHolderDataHelper()
				.getLayoutType() == LayoutType.TOP_DOUBLE_BAR || app.getHolderDataHelper().getLayoutType() == LayoutType.DEFAULT || app.getHolderDataHelper()
				.getLayoutType() == LayoutType.DOUBLE_BOTTOM_BAR) {
			final AppTabActionData appTabActionData = CatalogFacade.getTabAction(mActivity);
			if (appTabActionData != null && appTabActionData.getApptabAction().size() > 0) {
				appTabsView = new CallToActionLayout(getActivity(), appTabActionData, getChildFragmentManager(),
						homeTabData);
				viewPagerPlaceHolder.addView(appTabsView);
			}
		}
	}

	private void loadNews() {
		// The flash line stays hidden until data arrives. In lite mode nothing is loaded, so
		// newsList stays null and later refreshes keep the line hidden.
		flashNewsParent.setVisibility(View.GONE);
		flashNewsView.setVisibility(View.GONE);
		if (!mActivity.app.isLiteMode()) {

			// Cancelling the previous task suppresses its delivery, because onPostExecute skips
			// the callback once a task is cancelled.
			if (newsLoadTask != null) {
				newsLoadTask.cancel(true);
			}
			newsLoadTask = new NewsLoadTask(mActivity, new ResultCallback() {
				@Override
				public void onSuccess(Object result) {
					// The task passes its ArrayList of NewsDataModel, or null if reading the store
					// failed.
					newsList = (List<NewsDataModel>) result;
					refreshFlashNews();
				}

				@Override
				public void onFailure(Object result) {

				}
			});
			newsLoadTask.execute();
		}
	}

	private void facebookLogin() {

		// The callback is registered on every login attempt. After a successful login with a
		// current profile, the dialog's callback logs out and unregisters after either outcome.
		// Cancel and error only log out.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				Logger.logDebug(TAG, "**" + loginResult.getRecentlyGrantedPermissions());

				// When no current profile is available, no dialog is shown.
				if (Profile.getCurrentProfile() != null) {
					showCheckinDialog(new ResultCallback() {
						@Override
						public void onFailure(Object result) {
							LoginManager.getInstance().logOut();
							LoginManager.getInstance().unregisterCallback(callbackManager);
						}

						@Override
						public void onSuccess(Object result) {
							LoginManager.getInstance().logOut();
							LoginManager.getInstance().unregisterCallback(callbackManager);
						}
					});
				}

			}

			@Override
			public void onCancel() {
				Logger.logDebug(TAG, "cancelled");
				LoginManager.getInstance().logOut();
			}

			@Override
			public void onError(FacebookException e) {
				Logger.logDebug(TAG, e.getMessage());
				LoginManager.getInstance().logOut();
			}
		});
		// The login result returns through onActivityResult, which hands it to callbackManager.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
	}

	private void updateFlashNews() {
		// isVisible is false once the view is destroyed, so a late news callback returns here
		// instead of touching nulled views.
		if (!isVisible() || mActivity == null) {
			return;
		}

		if (flashNewsText != null) {
			if (!flashNewsText.equals("")) {
				flashNewsParent.setVisibility(View.VISIBLE);
				flashNewsView.setVisibility(View.VISIBLE);
				flashNewsView.setText(flashNewsText);
			} else {
				flashNewsParent.setVisibility(View.GONE);
				flashNewsView.setVisibility(View.GONE);
			}
		}

	}

	private void startMarquee() {
		if (flashNewsView != null) {
			flashNewsView.setSingleLine(true);
			flashNewsView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// -1 repeats the marquee indefinitely. Selection and focus are what let the marquee
			// run.
			flashNewsView.setMarqueeRepeatLimit(-1);
			flashNewsView.setSelected(true);
			flashNewsView.setHorizontallyScrolling(true);
			flashNewsView.requestFocus();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static class NewsLoadTask extends AsyncTask<Void, Void, Boolean> {
		ArrayList<NewsDataModel> newsList;
		HolderActivity activity;
		ResultCallback callback;

		public NewsLoadTask(HolderActivity activity, ResultCallback callback) {
			this.activity = activity;
			this.callback = callback;

		}
		@Override
		protected Boolean doInBackground(Void... params) {
			DataManager dbh = DataManager.getInstance();
			dbh.open();

			try {
				final ArrayList<String> newsString = dbh.getTabStore().getTabRecords("8");

				newsList = new ArrayList<>();
				try {
					if (newsString.size() > 0) {
						final JSONArray paymentOptionsArray = new JSONArray(newsString.get(0));
						newsList = activity.app.getJsonParser().setNewsData(paymentOptionsArray);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A cancelled task never reports, so an older load cannot overwrite a newer one.
			if (!isCancelled() && callback != null) {
				callback.onSuccess(newsList);
			}

		}

	}

	private void stopAutoScroll() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
	}

	private void refreshFlashNews() {
		// Titles are joined with "...     ": for titles "A" and "B" the text is "A...     B". The
		// separator is added only once the builder is non-empty. So if the first title is "" and
		// the second is "B", the result is just "B".
		StringBuilder sbNewsText = new StringBuilder();
		if (newsList != null && newsList.size() > 0) {
			try {
				for (int index = 0; index < newsList.size(); index++) {

					if (sbNewsText.toString().equalsIgnoreCase("")) {
						sbNewsText.append(newsList.get(index).getTitle());
					} else {
						sbNewsText.append("...     ");
						sbNewsText.append(newsList.get(index).getTitle());
					}

				}
			} catch (IndexOutOfBoundsException exception) {
				exception.printStackTrace();
			}
		}

		// An empty result makes updateFlashNews hide the flash bar.
		flashNewsText = sbNewsText.toString();
		updateFlashNews();
		startMarquee();
	}

	/**
	 * Wraps the configured welcome HTML in a black-text body and shows it in a WebView inside an
	 * OK dialog. An empty message shows nothing.
	 */
	private void showWelcomeMessage() {
		SharedPreferences settings = mActivity.getSharedPreferences("FIRST_TIME_"
				+ app.getAppId(), 0);
		settings.edit().commit();

		final String message = mActivity.getSettings().getWelcome_msg();
		final String welcomeMsgHeading = mActivity.getSettings().getWelcome_msg_heading();

		if (TextUtils.isEmpty(message)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		builder.setTitle(welcomeMsgHeading).setPositiveButton(android.R.string.ok, new DialogInterface
				.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		WebView wv = new WebView(mActivity);

		String mimeType = "text/html";
		String encoding = "UTF-8";
		String htmlContentInHead = "<html><body background=\"#00000000\" link=\"black\"><font color=\"black\">" + message + "</font></body></html>";
		wv.loadDataWithBaseURL(null, htmlContentInHead, mimeType, encoding, null);

		wv.setBackgroundColor(Color.TRANSPARENT); // this will make the WebView transparent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// The call is made through reflection, so any failure is only logged and the
				// WebView keeps its default layer type.
				final Method method = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
				method.invoke(wv, View.LAYER_TYPE_SOFTWARE, new Paint());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		builder.setView(wv);
		// The dialog is shown only while the fragment is attached and not being removed, because
		// this runs at the end of the coach mark.
		if (isAdded() && !isRemoving()) {
			builder.show();
		}

	}

	/**
	 * For a logged-in fan with a non-empty id, each stored punch card's current count is posted to
	 * the punch-card endpoint. Each request gets its own callback.
	 */
	private void syncLoyalties() {

		String fanId = mActivity.getFanId();

		if (mActivity.isLoggedIn() && fanId != null && !fanId.isEmpty()) {
			//Punch card data
			final DataManager dataManager = DataManager.getInstance();
			dataManager.open();
			final ArrayList<String> cardsList = dataManager.getLoyaltyTable().getPunchcardIds("LOYALTIES", Integer
					.parseInt(app.getAppId()));

			for (int i = 0; i < cardsList.size(); i++) {
				dataManager.open();
				int punchcards = dataManager.getLoyaltyTable().getPunchCount("LOYALTIES", Integer.parseInt(app.getAppId()),
						Integer.parseInt(cardsList.get(i)));

				RequestBuilder requestBuilder = new RequestBuilder();

				requestBuilder.addParam("fan_id", fanId);
				requestBuilder.addParam("current_no_of_punches", punchcards + "");
				requestBuilder.addParam("punchcard_id", cardsList.get(i));

				final ResultCallback callback = new ResultCallback() {
					@Override
					public void onSuccess(Object response) {

						try {
							final JSONObject jsonObject = new JSONObject(response.toString());

							// Any status other than 0 counts as success. For example,
							// {"result":{"status":1,"punchcard_id":"12"}} clears the local punches
							// of card 12. The card cleared is the one named in the response.
							boolean success = jsonObject.getJSONObject("result").getInt("status") != 0;
							if (success) {
								final DataManager dataManager = DataManager.getInstance();
								dataManager.open();
								dataManager.getLoyaltyTable().clearPunches("LOYALTIES", Integer.parseInt(app.getAppId()),
										Integer.parseInt(jsonObject.getJSONObject("result").getString("punchcard_id")));

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Object response) {

					}
				};
				app.executeAsync(mActivity, APIs.PUNCHCARD_URL, callback,
						requestBuilder);
			}
		}
	}

	private void showCoachMarkIfFirstRun() {
		// Requires all of these: not lite mode, the FIRST_TIME preference unset or true, not shown
		// yet, the fragment added, a non-minimal home, and a home tab whose feature id is "4".
		// Clearing the preference keeps it from showing again on later runs.
		if (!mActivity.app.isLiteMode() && app.getAppPreferences().getBoolean("FIRST_TIME", true)) {
			if (!coachMarkShown && isAdded() && !mActivity.app.isMinimalHome() && homeTabData != null &&
					homeTabData.getFeatureId().equalsIgnoreCase("4")) {
				showCoachMark();
				coachMarkShown = true;
				app.getAppPreferences().edit().putBoolean("FIRST_TIME", false).apply();
			}

		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showCoachMark() {

		// Shows a full-screen dialog over a translucent black backdrop, first with a hint chosen
		// by layout type. Each tap then advances through these steps: login hint, check-in hint,
		// share hint, then dismiss and welcome message. A step whose feature is off moves straight
		// on to the next.
		final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
		dialog.setContentView(R.layout.coach_mark_homescreen_layout);
		dialog.setCanceledOnTouchOutside(true);

		final View coachMarkView = dialog.findViewById(R.id.coachMarkView);
		final RelativeLayout loginLayout = coachMarkView.findViewById(R.id.loginLayout);

		final ImageView loginArrowPointer = coachMarkView.findViewById(R.id.loginArrowPointerIV);
		final RelativeLayout leftSliderLayout = coachMarkView.findViewById(R.id.leftSliderLayout);
		final LinearLayout bottomBarLayout = coachMarkView.findViewById(R.id.bottomBarLayout);
		final ImageView bottomScrollerArrowPointer = coachMarkView.findViewById(R.id
				.bottomScrollerArrowPointerIV);
		final TextView bottomScrollerCoachMarkText = coachMarkView.findViewById(R.id
				.bottomScrollerCoachMarkTV);
		final LinearLayout bottomScrollerLayout = coachMarkView.findViewById(R.id
				.bottomScrollerLayout);

		switch (AppConstants.LAYOUT_TYPE) {
			case TOP_DOUBLE_BAR:
				leftSliderLayout.setVisibility(View.VISIBLE);
				break;
			case LEFT_SLIDER:
				leftSliderLayout.setVisibility(View.VISIBLE);
				break;
			case DEFAULT:
				// show coach mark for bottom bar
				bottomBarLayout.setVisibility(View.VISIBLE);
				// The arrow sits a fifth of the display width above the bottom; a 1080 px-wide
				// screen gives 216 px.
				int distance = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
				LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(60),
						AppUtils.dpToPx(60));
				arrowParams.bottomMargin = distance;
				arrowParams.gravity = Gravity.CENTER;
				bottomScrollerArrowPointer.setLayoutParams(arrowParams);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					bottomScrollerArrowPointer.setRotation(180);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(180);
					Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
					Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
				}

				break;
			case DOUBLE_BOTTOM_BAR:
				bottomBarLayout.setVisibility(View.VISIBLE);
				int marginBottom = AppUtils.dpToPx(30);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(60),
						AppUtils.dpToPx(60));
				params.bottomMargin = marginBottom;
				params.rightMargin = AppUtils.dpToPx(20);
				params.gravity = Gravity.CENTER;
				bottomScrollerArrowPointer.setLayoutParams(params);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					bottomScrollerArrowPointer.setRotation(180);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(180);
					Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
					Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
				}
				break;
			case SINGLE_BOTTOM_SCROLL:
				bottomScrollerLayout.setVisibility(View.VISIBLE);
				int marginBottomText = 10;
				int distanceBottomText = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5;
				RelativeLayout.LayoutParams bottomTextParams = new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The 10 here is raw pixels added to a fifth of the width; 1080 px wide gives 226
				// px, while the side margins are converted from dp.
				bottomTextParams.bottomMargin = marginBottomText + distanceBottomText;
				bottomTextParams.leftMargin = AppUtils.dpToPx(10);
				bottomTextParams.rightMargin = AppUtils.dpToPx(10);
				bottomTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				bottomTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomScrollerLayout.setLayoutParams(bottomTextParams);
				break;
		}

		coachMarkView.setOnClickListener(new View.OnClickListener() {

			int step = 1;

			@SuppressLint("RtlHardcoded")
			private void showStep() {
				switch (step) {
					case 1:
						bottomScrollerLayout.setVisibility(View.GONE);
						bottomBarLayout.setVisibility(View.GONE);
						leftSliderLayout.setVisibility(View.GONE);
						// loginLayout's visibility marks that the login hint was already shown.
						// The first tap shows it without advancing step, and the next tap finds it
						// visible and moves on to step 2. The hint is also skipped when neither
						// login type is enabled.
						if (!mActivity.getSettings().isGalnevelLogin() && !mActivity.getSettings().isSocialLogin() || (loginLayout
								.getVisibility() == View.VISIBLE)) {
							step++;
							showStep();
						} else {
							loginLayout.setVisibility(View.VISIBLE);
							Matrix matrix = new Matrix();
							matrix.preScale(-1.0f, 1.0f);
							Bitmap bmp = ((BitmapDrawable) loginArrowPointer.getDrawable()).getBitmap();
							Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
									matrix, false);
							rotatedBitmap.setDensity(160);
							BitmapDrawable drawable = new BitmapDrawable(mActivity.getResources(), rotatedBitmap);
							loginArrowPointer.setImageDrawable(drawable);
						}

						break;
					case 2:
						loginLayout.setVisibility(View.GONE);
						if (!mActivity.getSettings().isFacebookCheckin()) {
							step++;
							showStep();
						} else {
							bottomBarLayout.setVisibility(View.VISIBLE);

							int[] checkInButtonLocation = new int[2];

							if (fbCheckInButton != null) {
								fbCheckInButton.getLocationOnScreen(checkInButtonLocation);

							} else {
								// Without a check-in view, the coach mark closes here and the
								// welcome message is not shown.
								dialog.dismiss();
								break;
							}
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx
									(60), AppUtils.dpToPx(60));
							// The bottom margin is the display height minus the button's top y.
							// With a 1920 px display and the button at y 1700, the arrow is lifted
							// 220 px.
							params.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() -
									checkInButtonLocation[1];
							params.leftMargin = checkInButtonLocation[0];
							bottomScrollerArrowPointer.setLayoutParams(params);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								bottomScrollerArrowPointer.setRotation(180);
							} else {
								Matrix matrix = new Matrix();
								matrix.postRotate(180);
								Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable()).getBitmap();
								Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
										matrix, true);
								bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
							}

							LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(RelativeLayout
									.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							textParams.gravity = Gravity.RIGHT;
							textParams.leftMargin = AppUtils.dpToPx(10);
							textParams.rightMargin = AppUtils.dpToPx(10);
							textParams.bottomMargin = AppUtils.dpToPx(10);
							bottomScrollerCoachMarkText.setLayoutParams(textParams);
							bottomScrollerCoachMarkText.setText(mActivity.getString(R.string
									.checkin_facebook_coach_mark));
							// step is advanced only after this hint is shown, so the next tap runs
							// step 3.
							step++;

						}

						break;
					case 3:
						String androidUrl = AppConstants.ANDROID_URL;
						String itunesUrl = AppConstants.ITUNES_URL;
						if (androidUrl == null || androidUrl.equalsIgnoreCase("") || androidUrl.equalsIgnoreCase
								("null") || itunesUrl == null || itunesUrl.equalsIgnoreCase("") || itunesUrl
								.equalsIgnoreCase("null")) {
							step++;
							showStep();
						} else {
							int[] bottomBarLocation = new int[2];
							int[] shareLayoutLocation = new int[2];
							if (bottomBarLayout == null || shareLayout == null) {
								dialog.dismiss();
							} else {
								bottomBarLayout.setVisibility(View.VISIBLE);
								bottomBarLayout.getLocationOnScreen(bottomBarLocation);
								shareLayout.getLocationOnScreen(shareLayoutLocation);


								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx
										(60), AppUtils.dpToPx(60));
								params.bottomMargin = mActivity.getWindowManager().getDefaultDisplay().getHeight() -
										shareLayoutLocation[1];
								// The arrow starts 20 dp to the left of the share button's x
								// position.
								params.leftMargin = shareLayoutLocation[0] - AppUtils.dpToPx(20);
								params.rightMargin = shareLayoutLocation[0];
								bottomScrollerArrowPointer.setLayoutParams(params);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									bottomScrollerArrowPointer.setRotation(180);
								} else {
									Matrix matrix = new Matrix();
									matrix.postRotate(180);
									Bitmap bmp = ((BitmapDrawable) bottomScrollerArrowPointer.getDrawable())
											.getBitmap();
									Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp
											.getHeight(), matrix, true);
									bottomScrollerArrowPointer.setImageBitmap(rotatedBitmap);
								}

								LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams
										(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
												.WRAP_CONTENT);
								// The text is centered when check-in is enabled and right-aligned
								// otherwise.
								if (mActivity.getSettings().isFacebookCheckin()) {
									textParams.gravity = Gravity.CENTER;
								} else {
									textParams.gravity = Gravity.RIGHT;
								}
								textParams.leftMargin = AppUtils.dpToPx(10);
								textParams.rightMargin = AppUtils.dpToPx(20);
								textParams.bottomMargin = AppUtils.dpToPx(10);
								bottomScrollerCoachMarkText.setLayoutParams(textParams);
								bottomScrollerCoachMarkText.setText(mActivity.getString(R.string
										.share_coach_mark));
								step++;
							}
						}

						break;
					case 4:

						// The last step hides the overlay, closes the dialog and then shows the
						// welcome message.
						coachMarkView.setVisibility(View.GONE);
						dialog.dismiss();
						showWelcomeMessage();
						break;

					default:
						coachMarkView.setVisibility(View.GONE);
						dialog.dismiss();
						showWelcomeMessage();
						break;
				}
			}

			@Override
			public void onClick(View v) {
				showStep();

			}
		});
		// The dialog is shown only while the fragment is attached, because this runs from a
		// delayed Runnable.
		if (mActivity != null && isAdded()) {
			dialog.show();
		}

	}

	/**
	 * The OK and Cancel listeners are null here and are replaced in CheckinDialogListener.onShow.
	 * The text watcher enables OK only while the trimmed input is non-empty.
	 */
	private void showCheckinDialog(final ResultCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		//check in text
		builder.setTitle("Facebook Check In");
		builder.setMessage(getActivity().getString(R.string.check_in_text));

		final EditText checkinInput = new EditText(mActivity);
		builder.setView(checkinInput);

		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new CheckinDialogListener(this, dialog, checkinInput, callback));
		checkinInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (checkinInput.getText().toString().trim().length() > 0) {
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				} else {

					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}
			}

		});
		// Opens the soft keyboard together with the dialog, so the input can be typed into at
		// once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		// OK starts disabled after show, because the dialog's buttons exist only once it has been
		// shown.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}
}
