/*
 * Shows one loyalty offer from the DATA_BUNDLE_REDEEM_DETAILS argument and, for an offer not yet
 * redeemed, runs the redeem flow when its button is tapped. onCreate copies the arguments into
 * fields, then onCreateView inflates the layout and initUI fills it from them, so the fields must
 * be set before the view is built. A tap does one of three things: it applies the offer's reward
 * items through CatalogFacade, calls the redeem API for a sole location, or hands the location
 * list to VipLocationsFragment. The API answer reaches resultHandler as a message, which opens
 * RedeemedCongratsFragment on status "1" or else shows the server message and leaves the screen.
 */
package com.galnevel.zaltavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.Tracker;
import app.config.DataManager;
import app.ui.location.TabType;
import app.util.ResultCallback;
import app.vip.VipLocationsFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemDetailsFragment extends HolderPageFragment implements View.OnClickListener {

	private View rootView;
	/**
	 * The offer being shown. When it is null, initUI returns at once, so the inflated layout stays
	 * unfilled and the redeem button gets no listener.
	 */
	private ZaltaVoGetRedeemsModel redeemModel;
	private String redeemDate;
	/**
	 * Place of redemption. It is read from the arguments for a past redemption, or rebuilt in
	 * onClick from the sole location and later passed on to RedeemedCongratsFragment.
	 */
	private String locationName;
	private String redeemId;
	/**
	 * Holds an image URL that Glide loads in initUI, not the code text. resultHandler overwrites
	 * it with the server's bar_code.
	 */
	private String barCode;
	private HomeTabData homeTabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
			redeemModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");

			// The DATE key marks an offer that was already redeemed, and only then are location,
			// redeem id and bar code read. For a fresh offer, redeemId and barCode stay null, so
			// initUI skips the code text and the barcode image.
			if (bundle.containsKey("DATE")) {
				redeemDate = bundle.getString("DATE");
                locationName = bundle.getString("LOCATION_NAME");
                redeemId = bundle.getString("REDEEM_ID");
                barCode = bundle.getString("BAR_CODE");
			} else {
				redeemDate = null;
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so the layout root's layout_ attributes are not resolved
		// against container; the lint warning for this is suppressed above.
		rootView = inflater.inflate(R.layout.spend_loyalty_redeem_details_layout, null, false);
		initUI();
		return rootView;
	}

	private void initUI() {
		if (redeemModel == null) {
			return;
		}
		TextView title = rootView.findViewById(R.id.TextView_redeemTitle);
		TextView pointsValue = rootView.findViewById(R.id.pointsValueTV);

		TextView redeem = rootView.findViewById(R.id.redeemTV);
		redeem.setPadding(24, 0, 24, 0);
        // The redeem button takes the holder activity's colours: the CTA background drawable is
        // tinted with its background colour, and the text uses its text colour.
        redeem.setBackground(Utility.reColorIt(app.getDrawable(R.drawable.cta_section_btn_bg), mActivity.getBackgroundColor()));
		redeem.setTextColor(mActivity.getTextColor());

		TextView code = rootView.findViewById(R.id.codeTV);
		TextView description = rootView.findViewById(R.id.descriptionTV);

		// an offer that was already redeemed only shows when and where
		if (redeemDate == null) {
			redeem.setOnClickListener(this);
		} else {
			// Utility converts the stored timestamp for the device time zone and formats it with
			// the pattern dd, MMM yyyy before it is placed in the button text.
			String date = Utility.getTimeBasedOnTimeZoneWithGMT(redeemDate, "dd, MMM yyyy");
			redeem.setText("Redeemed on " + date + " at " + locationName);

		}
		pointsValue.setText(redeemModel.getRedemption_points());
		title.setText(redeemModel.getTitle());
		// The title follows the top-bar theme, and '#' is prepended so parseColor reads the theme
		// values as hex colour strings.
		title.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
		title.setBackgroundColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()));

		// A missing id, an empty id and the literal string "null" all count as no id, so the code
		// text is left as inflated.
		if (redeemId != null && !redeemId.isEmpty() && !redeemId.equalsIgnoreCase("null")) {
			code.setText(getResources().getString(R.string.redeem_code) + " " + redeemId);
		}

		description.setText(redeemModel.getDescription());
		ImageView icon = rootView.findViewById(R.id.ImageView_reddemHeaderImage);
		ProgressBar prgImageLoadingProgressBar = rootView.findViewById(R.id.menu_image_ProgressBar);
		String vipIconUrl = redeemModel.getImage();
		// isValidImage is true when the URL is empty or the literal "null", so the branch below
		// runs only when a URL is present.
		boolean isValidImage = vipIconUrl.equalsIgnoreCase("") || vipIconUrl.equalsIgnoreCase("null");
		if (!isValidImage) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int characterWidth = displaymetrics.widthPixels;
			// The thumbnail is requested at the screen's width and half that height; for example,
			// a 1080-pixel-wide screen asks for 1080 by 540.
			int characterHeight = (int) (0.5F * displaymetrics.widthPixels);
			String imagePath = Utility.getSquareImageThumbPhotoURL(vipIconUrl, characterWidth, characterHeight);

            com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(mActivity).load(imagePath);
            // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result in
            // Glide's disk cache.
            glideRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            glideRequest.into(icon);

			// Tapping the header image starts PhotoViewerFragment as an activity, with the offer,
			// its title and its description as extras.
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Intent localIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", redeemModel);
					bundle.putString("heading", redeemModel.getTitle());
					bundle.putString("content", redeemModel.getDescription());
                    localIntent.putExtras(bundle);
                    localIntent.setClass(getActivity(), PhotoViewerFragment.class);
                    startActivity(localIntent);
				}
			});
		} else {
			// With no image URL, a bundled placeholder on an opaque light grey background stands
			// in for the picture, and the loading spinner is hidden.
			RelativeLayout mApppApperItemsLayout = rootView.findViewById(R.id.imageParentRL);
            icon.setImageResource(R.drawable.no_image_big);
            mApppApperItemsLayout.setBackgroundColor(Color.argb(255, 200, 200, 200));
			prgImageLoadingProgressBar.setVisibility(View.GONE);
		}

		// Visibility needs only a non-null, non-empty id. Whenever the code is shown, its redeemed
		// label is shown with it.
		if (redeemId != null && !redeemId.equals("")) {
			code.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.barcodeRedeemedlabel).setVisibility(View.VISIBLE);
		} else {
			code.setVisibility(View.GONE);
		}

        if (barCode != null && !barCode.equalsIgnoreCase("") && !barCode.equalsIgnoreCase("null")) {
            RelativeLayout barcodeLayout = rootView.findViewById(R.id.barCodeLL);
            TextView barcodeHeader = rootView.findViewById(R.id.barcodeTV);
            // The header text comes from the freshly inflated layout, so ": " is appended once for
            // each view that is created.
            String barcodeHeaderText = barcodeHeader.getText().toString().trim();
            barcodeHeader.setText(barcodeHeaderText + ": ");
            barcodeLayout.setVisibility(View.VISIBLE);

            ImageView barcodeImage = rootView.findViewById(R.id.barCodeIV);

            // barCode is loaded as an image URL into the barcode ImageView, with the same disk
            // caching as the header image.
            com.bumptech.glide.RequestBuilder<Drawable> glideRequest = Glide.with(mActivity).load(barCode);
            glideRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            glideRequest.into(barcodeImage);


        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.redeemTV:
			// An offer that carries reward items is applied to the catalog under the tab's custom
			// name and skips the redeem API; homeTabData must have come in the arguments for this.
			if (redeemModel.getRewardItems().size() > 0) {
				CatalogFacade.applyRewards(mActivity, redeemModel.getRewardItems(), homeTabData.getTabCustomName());
			} else {
				try {
					DataManager dataManager = DataManager.getInstance();
					dataManager.open();
					ArrayList<LocationDataModel> arrayLocationDataModel = new ArrayList<LocationDataModel>();
					// The locations section's stored tab JSON is parsed into the list. A missing
					// tab, bad JSON or any other exception lands in the catch below, and the user
					// sees nothing.
					arrayLocationDataModel = app.getJsonParser().setLocationData(
							new JSONArray(dataManager.getTabStore().getTabJson(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOCATIONS).get_id())),
							arrayLocationDataModel);

					// a single location is redeemed right away, several let the user pick one
					if (arrayLocationDataModel.size() == 1) {
						if (Utility.isOnline(getActivity())) {
							// The name is "name, branch" when a branch is set, otherwise the name
							// alone; for example, name "Main" with branch "North" gives "Main,
							// North".
							locationName = android.text.TextUtils.isEmpty(arrayLocationDataModel.get(0).getBranch()) ? arrayLocationDataModel.get(0).getName()
									: arrayLocationDataModel.get(0).getName() + ", " + arrayLocationDataModel.get(0).getBranch();
							getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA",
									Context.MODE_PRIVATE);

							// Runs when the API answers. It does nothing if resultHandler is null.
							// Otherwise it logs an Earn Points event with the result and reward
							// id, then posts the raw text to resultHandler under RESULT, with what
							// set to -1.
							ResultCallback callbackResponce = new ResultCallback() {

								@Override
								public void onSuccess(Object result) {
									String strResult = result.toString();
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
									Map<String, String> params = new HashMap<>();
									params.put("result", strResult);
									params.put("reward_id", redeemModel.getId());
									Tracker.getInstance(mActivity).trackWithDefaults("Earn Points", params);
									resultHandler.sendMessage(msg);
								}

								@Override
								public void onFailure(Object result) {
								}
							};

							// The fan id is appended directly after the
							// REDEEM_REWARD_SPEND_BASED_LOYALTY constant, followed by the app id,
							// device id, reward id and the sole location's id as query parameters.
							String url = APIs.REDEEM_REWARD_SPEND_BASED_LOYALTY + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId()
									+ "&mobapp_id=" + app.getAppId() + "&device_id="
									+ Utility.getUniqueIdentifierOfDevice(mActivity) + "&reward_id=" + redeemModel.getId()
									+ "&location_id=" + arrayLocationDataModel.get(0).getId();
							// mActivity must implement ApiContext. If it does not, the cast throws
							// and the catch below only prints the trace.
							app.execute((ApiContext) mActivity, url, callbackResponce, null);

						} else {
							Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
						}
					} else {
						// Both zero and several locations end up here. The list goes to
						// VipLocationsFragment through the holder activity's message handler,
						// where the user picks where to redeem.
						Message message = new Message();
						message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
						Bundle bundle = new Bundle();
						bundle.putString("REWARD_ID", redeemModel.getId());
						bundle.putString("SPEND_LOYALTY_OFFER_TITLE", redeemModel.getTitle());
						bundle.putSerializable("TYPE", TabType.SPEND_LOYALTY_REDEEM);

						bundle.putParcelableArrayList("bundle_location_array", arrayLocationDataModel);
						bundle.putString("PROPERTY_FRAGMENT_NAME", VipLocationsFragment.class.getName());
						bundle.putParcelable("HOME_TAB_DATA", homeTabData);
						bundle.putInt("bundle_last_screen", 3);
						message.obj = bundle;
						((HolderActivity) getActivity()).messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}

	}

	/**
	 * Built with Handler(Callback), it is bound to the looper of the thread that creates the
	 * fragment, and the posted API answer is processed on that thread.
	 */
	private Handler resultHandler = new Handler(new Handler.Callback() {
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

                    // Status "1" opens the congrats screen. Any other status shows the server's
                    // message titled with ZaltaVoTabsFragment.tabData, which needs that
                    // fragment to have been created with arguments.
                    if (status != null && status.equals("1")) {

                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                        Bundle bundle = new Bundle();
                        // optString gives an empty string when bar_code is absent. redeem_id and
                        // reward.title are required, and a missing one throws into the catch
                        // below, so no screen opens.
                        barCode = results.optString("bar_code");
                        bundle.putString("REWARD_ID", results.getString("redeem_id"));

                        bundle.putString("OFFER_TITLE", (results.getJSONObject("reward")).getString("title"));
                        bundle.putString("BAR_CODE", results.optString("bar_code"));
                        // This is the locationName set in onClick from the sole location before
                        // the request was sent.
                        bundle.putString("LOCATION_NAME",locationName);
                        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemedCongratsFragment.class.getName());
                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                        message.obj = bundle;

                        ((HolderActivity) getActivity()).messageHandler.sendMessage(message);

                    } else {
                        String message = results.getString("message");
                        Utility.showDialog(getActivity(), ZaltaVoTabsFragment.tabData.getTabCustomName(), message);
                        // Once the dialog is shown, the top back-stack entry is popped, so a
                        // refused redeem returns the user to the previous screen.
                        RedeemDetailsFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                }

            }
            return true;
        }
    });
}
