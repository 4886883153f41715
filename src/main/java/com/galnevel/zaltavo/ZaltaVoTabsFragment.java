/*
 * Hosts a two-page ViewFlipper behind three tabs: the first tab shows page 0, the third shows page
 * 1, and the middle tab launches the QR scanner instead of flipping. A scan result comes back
 * through onActivityResult and is posted to the earn-points API. The answer goes to resultHandler,
 * which opens EarnedCongratsFragment on status "1" and otherwise shows the server message.
 * selectedTab holds the flipper page and drives initUI, onBackPressed and onOptionSelected, while
 * the tab styling uses its own index from 0 to 2. tabData is static and is also read by
 * RedeemDetailsFragment for its dialog title.
 */
package com.galnevel.zaltavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.analytics.Tracker;
import app.util.ResultCallback;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltaVoTabsFragment extends HolderPageFragment implements View.OnClickListener, EarnedCongratsFragment.OptionSelectionListener {

	private View rootView;
	/**
	 * Holds the fragment whose view was created most recently, because it is reassigned in every
	 * onCreateView.
	 */
	public static ZaltaVoTabsFragment instance;
	/**
	 * Replaced only when onCreate finds arguments; otherwise the value left by an earlier instance
	 * stays in place.
	 */
	public static HomeTabData tabData;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;

		rootView = inflater.inflate(R.layout.spend_loyalty_tabs_layout, null, false);
		// The flipper is looked up before initUI, because initUI uses it to show selectedTab.
		viewFlipper = rootView.findViewById(R.id.viewflip);
		initUI();
		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are handed to ZaltaVoPermissions, which opens the camera for request
		// code 13 once the permission is granted.
		ZaltaVoPermissions.handlePermissionResult(this, requestCode, grantResults);
	}
	private ViewFlipper viewFlipper;

	private void initUI() {
		LinearLayout searchTab = rootView.findViewById(R.id.searchTab);
		LinearLayout filterTab = rootView.findViewById(R.id.filterTab);
		LinearLayout favoriteTab = rootView.findViewById(R.id.favoriteTab);


		RelativeLayout rlLeaderBoard = rootView.findViewById(R.id.rl_leader_board);

		// The leaderboard block is hidden when the holder activity's settings turn it off;
		// otherwise its visibility stays as inflated.
		boolean isLeaderBoardVisible = ((HolderActivity) getActivity()).getSettings().isLeaderBoard();
		if (!isLeaderBoardVisible) {
			rlLeaderBoard.setVisibility(View.GONE);
		}

		searchTab.setOnClickListener(this);
		filterTab.setOnClickListener(this);
		favoriteTab.setOnClickListener(this);
		// Shows the page stored in selectedTab, so a rebuilt view reopens the page the user was
		// on.
		viewFlipper.setDisplayedChild(selectedTab);
		// the redeem page is flipper child 1 but the third tab
		if (selectedTab == 1) {
			updateTabStyles(2);
		} else {
			updateTabStyles(selectedTab);
		}
	}

	/**
	 * Indexes 0, 1 and 2 stand for the search, filter and favorite tabs. Any other value resets
	 * the icons and labels but changes no colours, backgrounds or arrows.
	 */
	private void updateTabStyles(int selectedTab) {
		ImageView searchIcon = rootView.findViewById(R.id.searchicon);
		ImageView filterIcon = rootView.findViewById(R.id.filtericon);
		ImageView recentIcon = rootView.findViewById(R.id.recenticon);

		// Icons and labels are reset on every call, before the selected tab is coloured.
		searchIcon.setImageResource(R.drawable.point_loyalty_spend);
		filterIcon.setImageResource(R.drawable.scan_loyalty_spend);
		recentIcon.setImageResource(R.drawable.redeem_loyalty_spend);

		TextView searchText = rootView.findViewById(R.id.searchtext);
		TextView filterText = rootView.findViewById(R.id.filtertext);
		TextView favotieText = rootView.findViewById(R.id.favoriteTextView);
		searchText.setText(getString(R.string.points));
		filterText.setText(getString(R.string.scan_to_earn));
		favotieText.setText(getString(R.string.redeem));

		LinearLayout searchTab = rootView.findViewById(R.id.searchTab);
		LinearLayout filterTab = rootView.findViewById(R.id.filterTab);
		LinearLayout favoriteTab = rootView.findViewById(R.id.favoriteTab);

		ImageView first = rootView.findViewById(R.id.tab1DownArrow);
		ImageView second = rootView.findViewById(R.id.tab2DownArrow);
		ImageView third = rootView.findViewById(R.id.tab3DownArrow);

		switch (selectedTab) {

		// In each case the chosen tab gets a white background, dark grey icon and text, and a
		// visible down arrow. The other two get a dark grey background, white content and hidden
		// arrows.
		case 0:
			searchIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), android.graphics.PorterDuff.Mode.SRC_ATOP);
			filterIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			recentIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

			searchText.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
			filterText.setTextColor(Color.WHITE);
			favotieText.setTextColor(Color.WHITE);

			searchTab.setBackground(Utility.getGradientDrawable(Color.WHITE));
			filterTab.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
			favoriteTab.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
			first.setVisibility(View.VISIBLE);
			second.setVisibility(View.INVISIBLE);
			third.setVisibility(View.INVISIBLE);
			break;

		case 1:
			searchIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			filterIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), android.graphics.PorterDuff.Mode.SRC_ATOP);
			recentIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

			searchText.setTextColor(Color.WHITE);
			filterText.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));
			favotieText.setTextColor(Color.WHITE);

			searchTab.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
			filterTab.setBackground(Utility.getGradientDrawable(Color.WHITE));
			favoriteTab.setBackground(Utility.getGradientDrawable(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend)));
			first.setVisibility(View.INVISIBLE);
			second.setVisibility(View.VISIBLE);
			third.setVisibility(View.INVISIBLE);
			break;

		case 2:
			searchIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			filterIcon.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
			recentIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend), android.graphics.PorterDuff.Mode.SRC_ATOP);

			searchText.setTextColor(Color.WHITE);
			filterText.setTextColor(Color.WHITE);
			favotieText.setTextColor(ContextCompat.getColor(mActivity, R.color.dark_gray_bg_loyalty_spend));

			searchTab.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
			filterTab.setBackground(Utility.getGradientDrawable(getResources().getColor(R.color.dark_gray_bg_loyalty_spend)));
			favoriteTab.setBackground(Utility.getGradientDrawable(Color.WHITE));
			first.setVisibility(View.INVISIBLE);
			second.setVisibility(View.INVISIBLE);
			third.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabData = bundle.getParcelable("HOME_TAB_DATA");

		}
		setOverrideBackutton(true);
	}

	public void openCamera() {
		// Device camera is available, start the camera activity.
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			// onActivityResult matches request code 1 to pick up the scanned text.
			startActivityForResult(intent, 1);
		} else {
			// Camera isn't available, notify the user
			Toast.makeText(getActivity(), "Camera feature is not available", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a scan that ends with RESULT_OK is sent; a cancelled scan changes nothing.
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				// CaptureActivity returns the decoded QR text in the result extra.
				String result = data.getStringExtra("result");
				if (Utility.isOnline(getActivity())) {

                    getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

					ResultCallback resultCallback = new ResultCallback() {

						@Override
						public void onSuccess(Object result) {
							String strResult = result.toString();

							// The Earn Points event is logged before the resultHandler check, so
							// it is recorded even when no message gets posted.
							Map<String, String> params = new HashMap<>();
							params.put("result", strResult);
							Tracker.getInstance(mActivity).trackWithDefaults("Earn Points", params);

							if (resultHandler == null) {
								return;
							}
							Message msg = new Message();
							if (strResult == null) {
								msg.what = 0;
							} else {
								msg.what = -1;
								Bundle dataBundle = new Bundle();
								dataBundle.putString("RESULT", strResult);
								msg.setData(dataBundle);
							}
							resultHandler.sendMessage(msg);

						}

						@Override
						public void onFailure(Object result) {
						}
					};
                    // The scanned code is sent as a string body together with the fan, app and
                    // device ids, asynchronously, to the earn-points endpoint.
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.setDataType(RequestBuilder.BodyType.STRING);
                    requestBuilder.addParam("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
                    requestBuilder.addParam("qr_code", result);
                    requestBuilder.addParam("mobapp_id", app.getAppId());
                    requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));

                    app.executeAsync(mActivity, APIs.EARN_POINTS_SPEND_BASED_LOYALTY, resultCallback, requestBuilder);

				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/**
	 * Bound to the looper of the thread that built the fragment. A message with what -1 carries
	 * the server's raw JSON under RESULT.
	 */
	public Handler resultHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// An answer that comes after the user left the screen shows nothing.
			if (!isAdded()) {
				return true;
			}
			if (msg.what == -1) {
				String strResult = msg.getData().getString("RESULT");
				try {
					JSONObject json = new JSONObject(strResult);
					JSONObject results = json.getJSONObject("result");
					String status = results.getString("status");

					if (status != null && status.equals("1")) {
						Message message = new Message();
						message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
						Bundle bundle = new Bundle();
						// The points key is required: if it is missing, a JSONException is thrown
						// and only printed, and no screen opens.
						bundle.putString("POINTS", results.getString("points"));
						bundle.putParcelable("HOME_TAB_DATA", tabData);
						bundle.putString("PROPERTY_FRAGMENT_NAME", EarnedCongratsFragment.class.getName());
						// The static listener lets EarnedCongratsFragment call onOptionSelected on
						// this fragment, so the flipper page is chosen after the congrats screen.
						EarnedCongratsFragment.listener = ZaltaVoTabsFragment.this;
						message.obj = bundle;
						((HolderActivity) getActivity()).messageHandler.sendMessage(message);

					} else {
						// Any status other than "1" shows the server's message titled with this
						// tab's custom name, and the current page stays in place.
						String message = results.getString("message");
						Utility.showDialog(getActivity(), tabData.getTabCustomName(), message);

					}
				} catch (JSONException j) {
					j.printStackTrace();
				}

			}
			return true;
		}
	});
	/**
	 * Flipper page index, set to 0 or 1 by tab clicks. onOptionSelected stores whatever position
	 * it is given.
	 */
	public int selectedTab = 0;

	@Override
	public void onBackPressed() {
		// From any page other than 0, back first returns to page 0 and restyles the first tab;
		// only from page 0 is the fragment popped. super.onBackPressed runs after either branch.
		if (selectedTab != 0) {
			onOptionSelected(0);
			updateTabStyles(0);
		} else {
			try {
				// getFragmentManager returns null once the fragment is detached, which is why a
				// NullPointerException is caught here.
				getFragmentManager().popBackStackImmediate();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.searchTab:
			selectedTab = 0;
			viewFlipper.setDisplayedChild(0);
			updateTabStyles(0);
			break;
		case R.id.filterTab:
			// The scan tab changes neither selectedTab nor the flipper. It only starts the camera,
			// and the result comes back through onActivityResult.
			openCamera();
			break;
		case R.id.favoriteTab:
			selectedTab = 1;
			viewFlipper.setDisplayedChild(1);
			updateTabStyles(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOptionSelected(int position) {
		// The position is stored even while the fragment is hidden, and the flipper catches up in
		// initUI when the view is built again. Tab styles are not updated here.
		selectedTab = position;
		if (this.isVisible() && viewFlipper != null) {
			viewFlipper.setDisplayedChild(position);
		}
	}

}
