/*
 * Lists a tab's point-earning activities under a static header row and shows the fan's total
 * points in a themed bar at the top. onCreateView calls initViews, which reads the tab from the
 * arguments, parses its activities from the tab JSON stored through DataManager, and wires the
 * item clicks. onResume then asks the points API for the total. A tap dispatches on the activity
 * type: check-in opens a Facebook dialog, post and photo send a navigation message to another tab,
 * and any other type shares the stored ingredient text. The dialog's listener classes carry the
 * typed text through the postMessage field to the Graph page lookup callback.
 */
package com.galnevel.zaltavo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;
import app.config.DataManager;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPointsFragment extends HolderPageFragment implements Keys {
    private Bundle arguments;
    private HomeTabData homeTab;
    private View contentView;
    private ListView activitiesList;
    /**
     * Parsed activities with the header item inserted at index 0, so list position n maps directly
     * to activities.get(n); stays null if the tab JSON could not be read, and then no adapter is
     * set.
     */
    private ArrayList<ActivityDataModel> activities;
    private ActivityPointsAdapter adapter;
    private TextView totalPointsMsgView;
    private TextView totalPointsValueView;
    private ImageView arrowView;
    private RelativeLayout totalPointsLayout;
    /**
     * Row most recently tapped; its type string decides which branch the click handler takes.
     */
    private ActivityDataModel selectedActivity;
    private SharedPreferences preferences;
    private IngredientDataModel ingredient;
    /**
     * Text typed into the check-in dialog, kept on the fragment so the asynchronous page lookup
     * callback can read it after the dialog is gone; a second post before that callback arrives
     * overwrites it.
     */
    String postMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        contentView = layoutInflater.inflate(R.layout.activity_based_points_fragment_layout, null);
        initViews();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the total is fetched again each time the fragment returns to
        // the foreground, not only on first creation.
        loadTotalPoints();
    }

    /**
     * The dialog appears only when the device is online and the login method is Facebook; online
     * with another login method does nothing, and offline shows a toast instead.
     */
    private void showCheckInDialog() {
        if (Utility.isOnline(mActivity)) {
            boolean isLoggedInViaFb = (mActivity.getUserController()
                    .loginMethod(mActivity) == UserController.LoginMethod.FB);

            if (isLoggedInViaFb) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Facebook Check In");
                builder.setMessage(getActivity().getString(R.string.check_in_text));

                final EditText editText = new EditText(mActivity);
                builder.setView(editText);
                // These null listeners are replaced in FacebookPostDialogListener.onShow, because
                // a listener set directly on the button view does not dismiss the dialog by
                // itself, so the post handler decides when to close it.
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setNegativeButton(android.R.string.cancel, null);

                final AlertDialog dialog = builder.create();

                // AlertDialog buttons exist only once the dialog is shown, so their click
                // listeners are attached from the show listener rather than here.
                dialog.setOnShowListener(new FacebookPostDialogListener(this,
                        dialog, editText));

                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        // The OK button is only enabled while there is text to post
                        String text = editText.getText().toString().trim();
                        if (text.length() > 0) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                                    true);
                        } else {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                                    false);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                    }
                });

                dialog.show();
                // Disabling OK right after show keeps an empty dialog from being submitted until
                // the text watcher enables it; getButton returns the button only after show has
                // been called.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(false);
            }
        } else {

            Toast.makeText(mActivity, getString(R.string.internet_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each listener in this chain keeps explicit references, so the fragment, dialog and edit text
     * are all reachable from the final network callback.
     */
    class FacebookPostDialogListener implements
            DialogInterface.OnShowListener {
        final ActivityPointsFragment fragment;
        final AlertDialog dialog;
        final EditText editText;

        FacebookPostDialogListener(final ActivityPointsFragment fragment,
                                   final AlertDialog dialog, final EditText editText) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.editText = editText;
        }

        @Override
        public void onShow(final DialogInterface dialogInterface) {

            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(
                            new PostButtonClickListener(
                                    FacebookPostDialogListener.this));

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(
                            new CancelButtonClickListener(
                                    FacebookPostDialogListener.this));
        }

        /**
         * Handles OK by looking up the Facebook page on the Graph host, dismissing the dialog
         * without waiting for the response.
         */
        class PostButtonClickListener implements View.OnClickListener {
            final FacebookPostDialogListener dialogListener;

            PostButtonClickListener(
                    final FacebookPostDialogListener dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public void onClick(final View view) {
                // The text is stored untrimmed; OK is enabled only when the trimmed text is
                // nonempty, so leading and trailing spaces are kept as typed.
                dialogListener.fragment.postMessage = dialogListener.editText
                        .getEditableText().toString();

                if (!dialogListener.fragment.postMessage
                        .equalsIgnoreCase("")) {
                    String postToUrl = dialogListener.fragment.mActivity
                            .getSettings().getFacebook_page();
                    // Turns the configured page address into a Graph API address by replacing only
                    // the first occurrence of "www" with "graph", wherever it sits in the string;
                    // an address without "www" is requested unchanged.
                    postToUrl = postToUrl.replaceFirst("www", "graph");

                    Utility.log("Facebook URL: " + postToUrl);

                    FacebookPageCallback facebookPageCallback = new FacebookPageCallback(
                            PostButtonClickListener.this);
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder
                            .setDataType(RequestBuilder.BodyType.JSON);

                    dialogListener.fragment.app
                            .execute((ApiContext) dialogListener.fragment.mActivity,
                                    postToUrl, facebookPageCallback,
                                    requestBuilder);

                    // Dismissal happens right after the request starts; the result arrives later
                    // through FacebookPageCallback, which does not need the dialog.
                    dialogListener.dialog.dismiss();
                } else {
                    Toast.makeText(
                            dialogListener.fragment.mActivity,
                            fragment.getString(R.string.please_enter_text),
                            Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * Receives the Graph page object and hands its id and the stored message to
             * publishFacebookPost.
             */
            class FacebookPageCallback implements ResultCallback {
                final PostButtonClickListener postButtonListener;

                FacebookPageCallback(
                        final PostButtonClickListener postButtonListener) {
                    this.postButtonListener = postButtonListener;
                }

                @Override
                public void onSuccess(final Object obj) {

                    final JSONObject jsonObject = (JSONObject) obj;
                    // A response without an "id" field yields an empty id instead of an exception.
                    final String fbPageId = jsonObject.optString("id", "");

                    postButtonListener.dialogListener.fragment.publishFacebookPost(fbPageId,
                            postButtonListener.dialogListener.fragment.postMessage);
                }

                @Override
                public void onFailure(final Object obj) {
                }
            }
        }

        class CancelButtonClickListener implements View.OnClickListener {
            final FacebookPostDialogListener dialogListener;

            CancelButtonClickListener(
                    final FacebookPostDialogListener dialogListener) {
                this.dialogListener = dialogListener;
            }

            @Override
            public void onClick(View view) {
                dialogListener.dialog.dismiss();

            }
        }
    }

    final void publishFacebookPost(final String fbPageId, final String postMessage) {

    }

    private void initViews() {
        activitiesList = contentView.findViewById(R.id.lv_activities);
        totalPointsLayout = contentView.findViewById(R.id.rl_total_point);
        totalPointsMsgView = contentView.findViewById(R.id.tv_total_point_msg);
        totalPointsValueView = contentView.findViewById(R.id.tv_total_point_value);

        // Theme colors are stored as hex digits without the hash, so "#" is prepended before
        // parsing; for example "ff0000" becomes "#ff0000", which Color.parseColor reads as opaque
        // red.
        totalPointsMsgView.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
        totalPointsValueView.setTextColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()));
        totalPointsLayout.setBackgroundColor(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color()));

        arrowView = contentView.findViewById(R.id.im_arrow);
        // SRC_ATOP keeps the arrow's own alpha shape while painting it in the theme text color.
        arrowView.setColorFilter(Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
        // homeTab comes from the "HOME_TAB_DATA" parcelable and is used just below for the
        // background, the stored tab JSON and the title, so the fragment must be created with that
        // argument.
        arguments = getArguments();

        if (arguments != null)
            homeTab = (HomeTabData) arguments.getParcelable("HOME_TAB_DATA");

        final ImageView backgroundImage = contentView.findViewById(R.id.ivBackground);
        mActivity.setBackgroundImage(homeTab.get_id(), backgroundImage);
        activities = null;
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();

        // A failure to read or parse the stored tab JSON is printed and leaves activities null,
        // which also leaves the list with no adapter.
        try {
            JSONArray jArray = new JSONArray(dataManager.getTabStore().getTabJson(
                    homeTab.get_id()));
            activities = app.getJsonParser().setActivityData(jArray, new ArrayList<ActivityDataModel>());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first row is a static header item
        if (activities != null) {
            ActivityDataModel headerItem = new ActivityDataModel();
            headerItem.setName(getResources().getString(R.string.txt_abp_static));
            activities.add(0, headerItem);
        }

        mActivity.navigationController.setTitle(homeTab.getTabCustomName());
        activitiesList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            AdapterView<?> parent, final View view,
                            int position, long id) {
                        // Position 0 is the static header row, so taps on it are ignored.
                        if (position > 0) {
                            selectedActivity = activities.get(position);

                            if (selectedActivity.getType().equals(
                                    "checkin")) {
                                showCheckInDialog();
                            } else if (selectedActivity.getType()
                                    .equals("post")) {
                                Message msg = new Message();

                                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                                ArrayList<HomeTabData> homeTabDataList = app.getHolderDataHelper().getHomeTabs();

                                // Picks the first home tab whose feature id is the string "12" and
                                // selects it in the navigator; if none matches, homeTab keeps the
                                // current tab and the message opens that one.
                                for (HomeTabData homeTabData : homeTabDataList) {

                                    if (homeTabData.getFeatureId().equals(
                                            String.valueOf(12))) {
                                        homeTab = homeTabData;
                                        mActivity.navigationController.selectNavigatorItem(homeTabData.get_id());
                                        break;
                                    }
                                }

                                // The clear stack flag is set on the chosen tab before it is
                                // packed into the command bundle, so the flag travels with it.
                                homeTab.setClearStack(true);

                                UICommandBuilder commandBuilder = new UICommandBuilder();
                                commandBuilder.enableNavigation();
                                commandBuilder.withHomeTabData(homeTab);

                                msg.obj = commandBuilder
                                        .getBundle();

                                // Flags that the post screen was opened from the activity screen
                                Utility.isComingFromActivityScreen = true;
                                mActivity.messageHandler
                                        .sendMessage(msg);
                            } else if (selectedActivity.getType()
                                    .equals("photo")) {
                                // Same navigation as the post branch, to the first tab with
                                // feature id "12", but isComingFromActivityScreen is left
                                // unchanged.
                                Message msg = new Message();

                                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;

                                DataManager dataManager = DataManager.getInstance();
                                dataManager.open();

                                ArrayList<HomeTabData> homeTabDataList = app.getHolderDataHelper().getHomeTabs();

                                for (int i = 0; i < homeTabDataList.size(); i++) {
                                    HomeTabData data = homeTabDataList.get(i);

                                    if (data.getFeatureId().equals(
                                            String.valueOf(12))) {
                                        homeTab = data;
                                        mActivity.navigationController.selectNavigatorItem(homeTab.get_id());
                                        break;
                                    }
                                }

                                homeTab.setClearStack(true);

                                UICommandBuilder commandBuilder = new UICommandBuilder();
                                commandBuilder.enableNavigation();
                                commandBuilder.withHomeTabData(homeTab);

                                msg.obj = commandBuilder.getBundle();

                                mActivity.messageHandler.sendMessage(msg);
                            } else {
                                // Any other type stores the row in the static
                                // AppConstants.activityData and shares the ingredient saved as
                                // JSON under the "Ingredient" preference key.
                                AppConstants.activityData = selectedActivity;
                                preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_MULTI_PROCESS);
                                try {
                                    // A missing key gives a null string and JSONArray construction
                                    // throws; the catch leaves ingredient at the value from an
                                    // earlier tap, so the share is skipped only if no ingredient
                                    // was ever parsed.
                                    JSONArray jsonArray = new JSONArray(preferences.getString("Ingredient", null));
                                    ingredient = app.getJsonParser().setIngredientsData(jsonArray);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (ingredient == null) {
                                    return;
                                }
                                // The share text is the downloaded phrase, the app name and the
                                // device phrase joined by spaces, then a blank line and the
                                // ingredient description.
                                String description = getResources().getString(R.string.txt_i_downloaded) + " " + getResources().getString(R.string.app_name) + " "
                                        + getResources().getString(R.string.txt_on_android_device) + "\n\n" + ingredient.getDescription();

                                SocialUtils.shareContent(mActivity, null, ingredient.getTitle(), description, false, "", 20);
                            }
                        }
                    }

                });
        setupAdapter();
        Logger.logDebug("List", "List " + activities);

    }

    private void setupAdapter() {
        // With no parsed activities the list stays empty.
        if (activities != null) {
            adapter = new ActivityPointsAdapter(mActivity,
                    R.layout.activity_based_points_listitem_layout,
                    R.id.rl_container, activities);

            activitiesList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts fan_id, the device identifier and the app id to the total points endpoint; only the
     * value text view is updated from the reply.
     */
    private void loadTotalPoints() {
        String fan_id = mActivity.getFanId();
        ResultCallback pointsCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonData = (JSONObject) result;
                    JSONObject resultData = jsonData.optJSONObject("result");

                    // Only status "1" updates the label; a missing "status" defaults to "0" and
                    // leaves the previous text. A reply without a "result" object makes resultData
                    // null, and the resulting exception is caught below.
                    if (resultData.optString("status", "0").equalsIgnoreCase("1")) {
                        String total_points = resultData.getString("total_points");
                        totalPointsValueView.setText(total_points);

                        Logger.logWarning("total points", "* " + resultData.getString("total_points"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object errorObj) {
                // A failed request shows "0" in place of any earlier total.
                totalPointsValueView.setText("0");
            }

        };

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDataType(RequestBuilder.BodyType.JSON);
        requestBuilder.addParam("fan_id", fan_id);
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("mobapp_id", app.getAppId());
        String URL = APIs.FAN_TOTAL_POINTS;
        app.execute((ApiContext) mActivity, URL, pointsCallback, requestBuilder);
    }
}
