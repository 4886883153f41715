/*
 * Builds the signed-in user's profile screen. The header shows the name, photo, login badge,
 * contact rows, referral code and QR code, and below it sits a list of option rows that depends on
 * app settings, visible sections and the saved locations and interests. onCreate reads the tab
 * data and force-load flag from the arguments, and onCreateView fills the header, parses the saved
 * lists and then builds the rows, which need those lists already set. Clicking a row goes through
 * onItemSelected, which either calls a UserController opener or posts a Message with a
 * UICommandBuilder bundle to the activity's messageHandler. Every resume posts a check that may
 * redirect once to mobile or email verification or to account merge, and the logout button asks
 * for confirmation first.
 */
package app.profile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.analytics.Tracker;
import app.wallet.locations.WalletHistoryManager;
import app.wallet.dashboard.WalletDashboardFragment;
import app.wallet.points.ReferEarnFragment;
import app.wallet.addmoney.WalletMoneyFragment;
import app.notifications.NotificationFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.AppDataSync;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.subscription.SubscriptionTabsFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.ListType;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own click listener for the logout button, while the option rows each get their own
 * anonymous listener in buildProfileItems.
 */
public class ProfileFragment extends HolderPageFragment implements View.OnClickListener {

    private RoundImageView profileImage;

    private AppCompatButton logoutButton;

    private TextView referralCodeLabel;

    private HomeTabData homeTabData;

    /**
     * Read from the "bundle_force_load" argument. When true, the redirect checks run even if
     * automatic jumping is off, and after a redirect this fragment is not popped on return.
     */
    private boolean forceLoad = false;

    /**
     * Set to true once handleAutoScreenJump opens a redirect screen, so the next resume pops this
     * fragment instead of checking again.
     */
    private boolean screenJumped = false;

    /**
     * Parsed from saved app data in onCreateView and left unchanged if parsing fails, so they are
     * null on first creation in that case. addNotificationSettingsItem treats null and empty
     * alike.
     */
    private ArrayList<LocationsInProfileDataModel> locations;
    private ArrayList<InterestsInProfileDataModel> interests;


    /**
     * Container that buildProfileItems empties and refills with one inflated row per ProfileItem.
     */
    private LinearLayout optionsList;

    /**
     * Pairs a row title with its ListType. The type picks the icon and extra views in
     * buildProfileItems and the action in onItemSelected.
     */
    class ProfileItem {

        private ListType type;
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public ListType getType() {
            return type;
        }

        public void setType(ListType type) {
            this.type = type;
        }
    }

    //region ---------------------------------------------- FRAGMENT LIFECYCLE ----------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional. Without them homeTabData stays null and forceLoad stays false,
        // so later clones pass null tab data to the screens they open.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            forceLoad = getArguments().getBoolean("bundle_force_load", false);
        }
        Utility.disableWindowResizing(mActivity);

        // Tracking
        Tracker.getInstance(mActivity.getApplicationContext())
                .track(getString(R.string.segment_screen_edit_profile), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before anything else, because setupUserInfo and buildProfileItems look up all
        // their views through rootView.
        rootView = inflater.inflate(R.layout.frag_user_profile, container, false);

        optionsList = rootView.findViewById(R.id.profile_options_list);

        setupUserInfo();

        // Locations and interests come from their own private preferences file, separate from the
        // one used for the login type in setupUserInfo.
        SharedPreferences appDataPrefs = getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Any exception while parsing, for example when the stored text is not a JSON array,
            // is printed and leaves the field as it was.
            locations = app.getJsonParser().setLocationsInLoginData(new JSONArray(app.getJsonParser().handleNullForString(
                    appDataPrefs.getString("Locations", ""), "")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Parsed and guarded the same way as the locations, independently, so one list can
            // load while the other fails.
            interests = app.getJsonParser().setInterestsInLoginData(new JSONArray(app.getJsonParser().handleNullForString(
                    appDataPrefs.getString("Interests", ""), "")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after both lists are parsed, because the notification settings row is added
        // only when at least one of them has entries.
        buildProfileItems();

        TextView version = rootView.findViewById(R.id.tv_lbl_app_version);
        // Builds the label from fixed parts, e.g. a label of "Version" gives "Version 3.9(30)_14".
        String versionFormat = MessageFormat.format("{0} {1}({2})_{3}",
                app.getString(R.string.lbl__app_version), "3.9", 30, 14);
        version.setText(versionFormat);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the redirect check to a later turn of the UI thread's message loop, so
        // any navigation starts after onResume has returned and not inside it.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                handleAutoScreenJump();
            }
        });
    }
    //endregion

    //region ---------------------------------- Initialisation ----------------------------------

    private void setupUserInfo() {
        // Name, photo and fan id come from the UserController fan model, while the contact fields
        // further down come from the activity's fan model.
        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        SharedPreferences appDataPrefs = app.storageManager.getSharedPrefs(mActivity);
        String name = fanModel.getName();
        String photo = fanModel.getPhoto();
        String userId = fanModel.getFanId();

        referralCodeLabel = rootView.findViewById(R.id.user_profile_referal_label);

        // Slide-in for the user name: a 300-pixel rise that eases out over 600 ms, together with a
        // fade in from fully transparent.
        AnimationSet slide = new AnimationSet(true);
        android.view.animation.Animation animation1 = new TranslateAnimation(0.0f, 0.0f, 300.0f, 0.0f);
        DecelerateInterpolator sInterpolator1 = new DecelerateInterpolator(0.9f);
        animation1.setInterpolator(sInterpolator1);
        animation1.setDuration(600);
        slide.addAnimation(animation1);
        // This alpha animation is also reused on its own for the mobile and email rows below,
        // which give it their own durations.
        android.view.animation.Animation mALphaAnim = new AlphaAnimation(0.0f, 1.0f);
        slide.addAnimation(mALphaAnim);

        final RotateAnimation animation2 = new RotateAnimation(
                0.0f,
                360.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                .5f,
                RotateAnimation.RELATIVE_TO_SELF,
                .5f);
        android.view.animation.Interpolator sInterpolator2 = new LinearInterpolator();
        animation2.setInterpolator(sInterpolator2);
        animation2.setRepeatCount(5);
        animation2.setDuration(300);


        // Drop-in for the profile photo: starts 300 pixels above its place and settles with a
        // bounce over 1200 ms.
        android.view.animation.Animation animation3 = new TranslateAnimation(0.0f, 0.0f, -300.0f, 0.0f);
        android.view.animation.Interpolator sInterpolator3 = new BounceInterpolator();
        animation3.setInterpolator(sInterpolator3);
        animation3.setDuration(1200);
        animation3.setRepeatMode(Animation.REVERSE);

        // Renders a QR code into the tvUserQR view at size 160, built from the fan id and the app
        // id.
        UserController.getInstance(mActivity).setUserQrCodeBitmap(mActivity, rootView.findViewById(R.id.tvUserQR), 160, userId, app.getAppId());

        profileImage = rootView.findViewById(R.id.frag_profile_img);
        profileImage.setBorderColor(mActivity.getAccentColor());
        TextView userName = rootView.findViewById(R.id.frag_profile_user_name);
        userName.setTextColor(mActivity.getAccentColor());
        TextView loginTy = rootView.findViewById(R.id.frag_profile_login_type);

        Logger.logVerbose("SPMA", " photourl" + photo);

        String loginType = appDataPrefs.getString("PREFS_LOGIN_TYPE", "");
        userName.setText(name);
        ((RelativeLayout) rootView.findViewById(R.id.topRelativeLayout)).setBackgroundColor(mActivity.getBackgroundColor());

        // Only one badge is shown, and Facebook is checked first, then Twitter, then Google. A
        // user with both a Facebook and a Google id gets the Facebook badge, and a user with none
        // of the three has the badge removed from the layout.
        if (!TextUtils.isEmpty(fanModel.getFbId())) {
            loginTy.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_fb));
            loginTy.setText(R.string.sm_name_facebook);
        } else if (!TextUtils.isEmpty(fanModel.getTwitterId())) {
            loginTy.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_twitter));
            loginTy.setText(R.string.sm_name_twitter);
        } else if (!TextUtils.isEmpty(fanModel.getGoogleId())) {
            loginTy.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_google));
            loginTy.setText(R.string.sm_name_google);
        } else {
            loginTy.setVisibility(View.GONE);
        }


        // The photo request asks for a preview at one tenth of full size and caches every form on
        // disk. The placeholder logo shows until the image arrives or if loading fails.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(this)
                .load(photo);
        thumbnailRequest.thumbnail(0.1f);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.no_image_logo);
        thumbnailRequest.apply(options);
        thumbnailRequest.into(profileImage);

        logoutButton = rootView.findViewById(R.id.button_profile_logout);
        logoutButton.startAnimation(animation1);
        // Tints the logout button background with a fixed red that stays the same whatever the
        // app's accent color is.
        ViewCompat.setBackgroundTintList(logoutButton, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.red_logout_normal)));

        userName.startAnimation(slide);
        profileImage.startAnimation(animation3);

        FanModel mFanModel = mActivity.getFanModel();

        // An empty mobile number collapses its row with GONE, while an empty email only hides its
        // row with INVISIBLE, so the email row's space is kept. The blocks below repeat these same
        // choices.
        rootView.findViewById(R.id.ll_mobile).setVisibility(TextUtils.isEmpty(mFanModel.getMobileNumber()) ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_email).setVisibility(TextUtils.isEmpty(mFanModel.getEmail()) ? View.INVISIBLE : View.VISIBLE);
        // The referral label is hidden when the code is empty, but its text and color are still
        // set either way.
        referralCodeLabel.setVisibility(TextUtils.isEmpty(mFanModel.getReferralCode()) ? View.GONE : View.VISIBLE);
        referralCodeLabel.setText(mFanModel.getReferralCode());
        referralCodeLabel.setTextColor(mActivity.getAccentColor());
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setTextColor(mActivity.getAccentColor());
        Drawable qrCode = mActivity.getResources().getDrawable(R.drawable.ic_qr_code_1);
        Drawable userKey = mActivity.getResources().getDrawable(R.drawable.ic_user_key_1);
        // SRC_IN recolors every opaque pixel of both icons to the accent color and keeps their
        // shapes.
        userKey.setColorFilter(new PorterDuffColorFilter(mActivity.getAccentColor(), PorterDuff.Mode.SRC_IN));
        qrCode.setColorFilter(new PorterDuffColorFilter(mActivity.getAccentColor(), PorterDuff.Mode.SRC_IN));

        referralCodeLabel.setCompoundDrawablesWithIntrinsicBounds(null, userKey, null, null);
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setCompoundDrawablesWithIntrinsicBounds(null, qrCode, null, null);

        if (TextUtils.isEmpty(mFanModel.getMobileNumber())) {
            rootView.findViewById(R.id.ll_mobile).setVisibility(View.GONE);
        } else {
            // The mobile row fades in over 3000 ms. The email block below sets 2000 ms on this
            // same animation object before starting it on the email row.
            mALphaAnim.setDuration(3000);
            rootView.findViewById(R.id.ll_mobile).startAnimation(mALphaAnim);
            TextView tv = rootView.findViewById(R.id.frag_profile_user_mobile);
            tv.setTextColor(mActivity.getAccentColor());
            // Strips any "+" from the country code and puts one back at the front, e.g. code "+1"
            // or "1" with number "5550100" both give "+15550100". An empty code gives just the
            // number.
            String mobileVal = MessageFormat.format("{0}{1}",
                    TextUtils.isEmpty(mFanModel.getCountryCode()) ? "" : "+" + mFanModel.getCountryCode().replace("+", ""),
                    mFanModel.getMobileNumber());
            tv.setText(mobileVal);
            // Only the exact string "1" counts as verified, and the literal-first equals also
            // treats a null value as not verified.
            if ("1".equals(mFanModel.getMobileVerified())) {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.VISIBLE);
                animatePulse(rootView.findViewById(R.id.im_verified_mobile));

            } else {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(mFanModel.getEmail())) {
            rootView.findViewById(R.id.ll_email).setVisibility(View.INVISIBLE);
        } else {
            mALphaAnim.setDuration(2000);
            rootView.findViewById(R.id.ll_email).startAnimation(mALphaAnim);

            TextView tv = rootView.findViewById(R.id.frag_profile_user_email);
            tv.setTextColor(mActivity.getAccentColor());
            tv.setText(mFanModel.getEmail());
            // Uses the same exact-"1" rule as the mobile check. A verified email shows its badge
            // with the pulse effect.
            if ("1".equals(mFanModel.getEmailVerified())) {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.VISIBLE);
                animatePulse(rootView.findViewById(R.id.im_verified_email));
            } else {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on every resume. It either unwinds after an earlier redirect or, when automatic jumping
     * or force load is on, opens at most one redirect screen.
     */
    private void handleAutoScreenJump() {
        if (screenJumped) {
            // Popping right away takes the user back past this screen once they return from the
            // redirect. A forced load keeps the fragment and skips any further checks.
            if (!forceLoad)
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            return;
        }

        if (UserController.doEnableAutoScreenJumping(mActivity) || forceLoad) {
            // Each redirect gets its own copy of the tab data. If homeTabData is null or cloning
            // fails, null is passed on.
            HomeTabData clonedHomeTabData = null;
            try {
                if (homeTabData != null) clonedHomeTabData = homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The checks run in priority order: mobile verification, then email verification, then
            // auto merge. Only the first that applies opens a screen and sets screenJumped.
            if (UserController.doVerifyMobile(mActivity)) {
                screenJumped = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, clonedHomeTabData);
            } else if (UserController.doVerifyEmail(mActivity)) {
                screenJumped = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, clonedHomeTabData);
            } else if (UserController.doAllowAutoMergeAction(mActivity)) {
                screenJumped = true;
                // The merge screen is opened in auto-merge mode only when the tab's feature id
                // equals "29", ignoring case.
                boolean isAutoMergeCall = clonedHomeTabData.getFeatureId().equalsIgnoreCase("29");
                UserController.openMergeAccount(mActivity, clonedHomeTabData, isAutoMergeCall);
            } else if (forceLoad) {
                // If auto jump/force load cancel
                UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
            }

            // Runs whether or not a screen was opened, so later resumes reach the checks again
            // only if force load is set or automatic jumping is switched back on.
            UserController.disableAutoScreenJumping(mActivity);
        }
    }

    /**
     * Asks the activity to open UpdateProfileFragment as a child screen. The tab data is cloned
     * and renamed to "Update Profile" so the title of the shared homeTabData is not changed.
     */
    private void openUpdateProfile() {
        UICommandBuilder uiCommand = new UICommandBuilder();
        final Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiCommand.withPropertyFragmentName(UpdateProfileFragment.class.getName());

        HomeTabData clonedHomeTabData = null;
        try {
            if (homeTabData != null) {
                clonedHomeTabData = homeTabData.clone();
                clonedHomeTabData.setTabCustomName("Update Profile");
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        uiCommand.withHomeTabData(clonedHomeTabData);
        message.obj = uiCommand.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }
    //endregion

    private void openSubscriptions() {
        // Works the same way as openUpdateProfile, but opens SubscriptionTabsFragment under the
        // title "My Subscriptions". A null or uncloneable tab data is sent as null.
        UICommandBuilder uiCommand = new UICommandBuilder();
        final Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiCommand.withPropertyFragmentName(SubscriptionTabsFragment.class.getName());

        HomeTabData clonedHomeTabData = null;
        try {
            if (homeTabData != null) {
                clonedHomeTabData = homeTabData.clone();
                clonedHomeTabData.setTabCustomName("My Subscriptions");
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        uiCommand.withHomeTabData(clonedHomeTabData);
        message.obj = uiCommand.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    //region ---------------------------------------------- OBSERVERS ----------------------------------------------

    @Override
    public void addObservers() {
        // Relies on logoutButton having been found in setupUserInfo, so it must only be called
        // after onCreateView.
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        // Clears the listener that addObservers set, so the fragment gets no logout clicks after
        // this call.
        logoutButton.setOnClickListener(null);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the logout button is handled here, and clicks from any other view do nothing.
        switch (id) {
            case R.id.button_profile_logout:
                showLogoutDialog(mActivity, v);
        }

    }


    //endregion

    //region ---------------------------------------------- ANIMATIONS ----------------------------------------------
    void animatePulse(View target) {
        // Grows the view to one and a half times its size and back over 1500 ms. The X and Y
        // animators are started one after the other, so they run together and keep the pulse even
        // on both axes.
        ObjectAnimator itemElastAnim = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f, 1f);
        itemElastAnim.setDuration(1500);
        itemElastAnim.start();

        ObjectAnimator itemEAnim = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.5f, 1f);
        itemEAnim.setDuration(1500);
        itemEAnim.start();

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1500);
        set.play(itemElastAnim).with(itemEAnim);

    }
    //endregion


    //region ---------------------------------------------- ROW UTILS ----------------------------------------------
    private void addEditProfileItem(List<ProfileItem> mItemsList) {
        // Each row adder appends at most one item, and the call order in buildProfileItems decides
        // where it appears. The edit profile row is added every time.
        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(getString(R.string.edit_profile));
        profileItem.setType(ListType.EDIT_PROFILE);
        mItemsList.add(profileItem);
    }

    private void addNotificationsItem(List<ProfileItem> mItemsList) {
        // Added every time, like the edit profile row.
        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(getString(R.string.notifications));
        profileItem.setType(ListType.NOTIFICATIONS);
        mItemsList.add(profileItem);
    }

    private void addReferEarnItem(List<ProfileItem> mItemsList) {
        // Shown when either referral money or referral points is enabled, and skipped only when
        // both are off.
        if (!(mActivity.isReferralMoneyEnabled() || mActivity.isReferralPointsEnabled())) { // If any one of the option is available then shown this option
            return;
        }
        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle("Refer & Earn");
        profileItem.setType(ListType.REFER_AND_EARN);
        mItemsList.add(profileItem);
    }

    private void addMobileVerificationItem(List<ProfileItem> mItemsList) {

        // Uses the same pending-verification check that handleAutoScreenJump uses, so this row
        // appears exactly when a mobile redirect could be made.
        if (!UserController.doVerifyMobile(mActivity)) {
            return;
        }

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(getString(R.string.verify_mobile));
        profileItem.setType(ListType.MOBILE_VERIFICATION);
        mItemsList.add(profileItem);
    }

    private void addEmailVerificationItem(List<ProfileItem> mItemsList) {

        // Uses the same check as the email redirect, and the row is shown only while email
        // verification is pending.
        if (!UserController.doVerifyEmail(mActivity)) {
            return;
        }

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(getString(R.string.verify_email));
        profileItem.setType(ListType.EMAIL_VERIFICATION);
        mItemsList.add(profileItem);
    }

    private void addMergeAccountItem(List<ProfileItem> mItemsList) {
        // Uses doAllowAccountMerging, which is a different check from doAllowAutoMergeAction used
        // for the redirect.
        if (!UserController.doAllowAccountMerging(mActivity)) {
            return;
        }

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle("Merge Accounts");
        profileItem.setType(ListType.MERGED_ACCOUNT);
        mItemsList.add(profileItem);
    }

    private void addBalanceItem(List<ProfileItem> mItemsList) {
        // The row needs the wallet section to exist and be shown. The title set here is replaced
        // with the balance text in buildProfileItems.
        HomeTabData wallet = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY);
        if (null == wallet || !wallet.isShowSection()) return;

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(getString(R.string.msg_current_wallet_balance, mActivity.getFanModel().getPoints()));
        profileItem.setType(ListType.SPEND_BASED_LOYALTY_LINK);
        mItemsList.add(profileItem);
    }

    private void addWalletMoneyItem(List<ProfileItem> mItemsList) {
        // Uses the same visibility rule as the balance row. Its tab name is later replaced in
        // buildProfileItems by the formatted money balance.
        HomeTabData wallet = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        if (null == wallet || !wallet.isShowSection()) return;

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(wallet.getTabCustomName());
        profileItem.setType(ListType.WALLET_MONEY_LINK);
        mItemsList.add(profileItem);
    }

    private void addQrScanItem(List<ProfileItem> mItemsList) {

        // The title is the QR section's custom tab name, and the row is skipped when that section
        // is missing or hidden.
        HomeTabData qrScan = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_QR_CODE);
        if (null == qrScan || !qrScan.isShowSection()) return;
        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle(qrScan.getTabCustomName());
        profileItem.setType(ListType.QR_SCAN_LINK);
        mItemsList.add(profileItem);
    }

    private void addNotificationSettingsItem(List<ProfileItem> mItemsList) {
        // The row is skipped only when both lists are null or empty, so one non-empty list is
        // enough to show it.
        if ((locations == null || locations.size() <= 0) && (interests == null || interests.size() <= 0))
            return;

        ProfileItem profileItem = new ProfileItem();
        profileItem.setTitle("Notifications Settings");
        profileItem.setType(ListType.NOTIFICATION_SETTINGS);
        mItemsList.add(profileItem);
    }

    private void addSubscriptionItem(List<ProfileItem> mItemsList) {
        // Controlled only by the app-settings flag, with no check on section visibility.
        if (mActivity.app.getAppSettings().isSubscriptionEnabledProfile()) {
            ProfileItem profileItem = new ProfileItem();
            profileItem.setTitle(getString(R.string.my_subscriptions));
            profileItem.setType(ListType.SUBSCRIPTIONS);
            mItemsList.add(profileItem);
        }

    }


    private void buildProfileItems() {
        // The order of these calls is the order of the rows on screen. Items whose conditions fail
        // are skipped without leaving a gap.
        List<ProfileItem> mItemsList = new ArrayList<>();
        addEditProfileItem(mItemsList);
        addNotificationsItem(mItemsList);
        addBalanceItem(mItemsList);
        addWalletMoneyItem(mItemsList);
        addReferEarnItem(mItemsList);
        addSubscriptionItem(mItemsList);
        addQrScanItem(mItemsList);
        addMobileVerificationItem(mItemsList);
        addEmailVerificationItem(mItemsList);
        addMergeAccountItem(mItemsList);
        addNotificationSettingsItem(mItemsList);

        // Clearing first means a second call replaces the rows and does not duplicate them.
        optionsList.removeAllViews();

        for (final ProfileItem item : mItemsList) {
            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile_dynamic_item, null);
            TextView itemTitle = rowView.findViewById(R.id.row_profile_setting_title);
            ImageView itemIcon = rowView.findViewById(R.id.row_profile_setting_icon);
            itemTitle.setText(item.getTitle());

            // Chooses each row's icon. Edit profile and notification settings keep their drawable
            // colors, and the other icons are tinted with the list blue.
            switch (item.getType()) {
                case EDIT_PROFILE:
                    itemIcon.setImageResource(R.drawable.edit_profile_icon);
                    break;
                case NOTIFICATION_SETTINGS:
                    itemIcon.setImageResource(R.drawable.notification_profile_icon);
                    break;
                case NOTIFICATIONS:
                    itemIcon.setImageResource(R.drawable.ic_notifications_small);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));

                    break;
                case REFER_AND_EARN:
                    itemIcon.setImageResource(R.drawable.ic_invite_friends_earn_money);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));

                    break;
                case MOBILE_VERIFICATION:
                    itemIcon.setImageResource(R.drawable.mobile);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    // Verification rows also show the first right-hand icon as a red info mark
                    // turned 180 degrees.
                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setColorFilter(Color.RED);
                    rowView.findViewById(R.id.row_profile_right_icon_1).setRotation(180);

                    break;
                case EMAIL_VERIFICATION:
                    itemIcon.setImageResource(R.drawable.ic_email_white_48dp);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    rowView.findViewById(R.id.row_profile_right_icon_1).setRotation(180);
                    ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).setColorFilter(Color.RED);

                    break;
                case MERGED_ACCOUNT:
                    itemIcon.setImageResource(R.drawable.ic_merge);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    // Right icons 3, 2 and 1 stand for Facebook, Twitter and email merging, and
                    // each is shown only when that kind of merge is allowed. An icon takes its
                    // brand color when the user already has that id, and icon 1 turns red when a
                    // Google id is present.
                    boolean emailEno = mActivity.getSettings().isEmailMergeAllowed();
                    boolean fbEno = mActivity.getSettings().isFbMergeAllowed();
                    boolean twitterEno = mActivity.getSettings().isTwitterMergeAllowed();


                    rowView.findViewById(R.id.row_profile_right_icon_3).setVisibility(fbEno ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getFanModel().getFbId())) {
                        ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_3)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.com_facebook_blue), PorterDuff.Mode.SRC_ATOP);
                    }


                    rowView.findViewById(R.id.row_profile_right_icon_2).setVisibility(twitterEno ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getFanModel().getTwitterId())) {
                        ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_2)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.twitter), PorterDuff.Mode.SRC_ATOP);
                    }


                    rowView.findViewById(R.id.row_profile_right_icon_1).setVisibility(emailEno ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getFanModel().getGoogleId())) {
                        ((ImageView) rowView.findViewById(R.id.row_profile_right_icon_1)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red_500), PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case SPEND_BASED_LOYALTY_LINK: {
                    itemIcon.setImageResource(R.drawable.ic_wallet_filled);
                    TextView subTitle = rowView.findViewById(R.id.row_profile_setting_sub_title);
                    // The title becomes the balance with the upper-cased label, e.g. 120 points
                    // and a null label show "120 POINTS" in bold blue. The subtitle is formatted
                    // with "POINTS" too.
                    int balance = mActivity.getFanModel().getPoints();
                    String currency = mActivity.getSettings().getWalletPointsLabel();
                    if (null == currency) currency = "Points";
                    currency = currency.toUpperCase();
                    subTitle.setText(getString(R.string.msg_current_wallet_balance, currency));
                    subTitle.setVisibility(View.VISIBLE);
                    itemTitle.setText(balance + " " + currency);
                    itemTitle.setTypeface(null, Typeface.BOLD);
                    itemTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                }
                break;
                case WALLET_MONEY_LINK: {
                    itemIcon.setImageResource(R.drawable.ic_wallet_filled);
                    TextView subTitle = rowView.findViewById(R.id.row_profile_setting_sub_title);
                    double balance = ((WalletHistoryManager) null).getTotalMoney();
                    // A total of exactly 0 falls back to the fan model amount. A double prints
                    // with a decimal part, e.g. an amount of 25.5 and a null label show "25.5
                    // MONEY", and 10 shows "10.0 MONEY".
                    if (0 == balance)
                        balance = mActivity.getFanModel().getAmount(); //Fallback
                    String currency = mActivity.getSettings().getWalletMoneyLabel();
                    if (null == currency) currency = "Money";
                    currency = currency.toUpperCase();
                    subTitle.setText(getString(R.string.msg_current_wallet_balance, currency));
                    subTitle.setVisibility(View.VISIBLE);
                    itemTitle.setText(balance + " " + currency);
                    itemTitle.setTypeface(null, Typeface.BOLD);
                    itemTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                }
                break;

                case QR_SCAN_LINK:
                    itemIcon.setImageResource(R.drawable.qr_code_scan);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;

                case SUBSCRIPTIONS:
                    itemIcon.setImageResource(R.drawable.ic_subscription_nearblue);
                    itemIcon.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                default:
                    break;
            }

            // Each listener keeps its own final item, so a click routes that row's type even after
            // the loop has moved on.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(item.getType());
                }
            });

            optionsList.addView(rowView);

        }

    }

    /**
     * Every click clones the tab data once, and the handlers below receive that copy.
     */
    private void onItemSelected(ListType type) {
        Bundle Action = new Bundle();

        Action.putString("fblike", "");
        HomeTabData clonedHomeTabData = null;
        try {
            if (homeTabData != null) clonedHomeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Items using openScreen are cloned again inside it. Edit profile and subscriptions build
        // their own clones, and notification settings passes the original homeTabData.
        switch (type) {
            case EDIT_PROFILE:
                Action.putBoolean("is_edit_profile", true);
                openUpdateProfile();
                break;

            case NOTIFICATIONS:
                openScreen(ListType.NOTIFICATIONS, clonedHomeTabData);
                break;

            case REFER_AND_EARN:
                openScreen(ListType.REFER_AND_EARN, clonedHomeTabData);
                break;

            case MOBILE_VERIFICATION:
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, clonedHomeTabData);
                break;

            case EMAIL_VERIFICATION:
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, clonedHomeTabData);
                break;

            case MERGED_ACCOUNT:
                UserController.openMergeAccount(mActivity, clonedHomeTabData, false);
                break;
            case SPEND_BASED_LOYALTY_LINK:
                openScreen(ListType.SPEND_BASED_LOYALTY_LINK, clonedHomeTabData);
                break;
            case WALLET_MONEY_LINK:
                openScreen(ListType.WALLET_MONEY_LINK, clonedHomeTabData);
                break;
            case QR_SCAN_LINK:
                openScreen(ListType.QR_SCAN_LINK, clonedHomeTabData);
                break;
            case SUBSCRIPTIONS:
                openSubscriptions();
                break;
            case NOTIFICATION_SETTINGS:
                openScreen(ListType.NOTIFICATION_SETTINGS, homeTabData);
        }
    }


    //endregion

    //region LOGOUT
    private void showLogoutDialog(Context context, final View anchor) {
        // The logout runs in the callback's onShow. onDismiss does nothing, and the dialog gets
        // the labels "Yes" and "No".
        String message = "Do you wish to Logout?";

        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, message, new DialogCallback() {
            @Override
            public void onShow() {
                mActivity.getUserController().logOut(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ((SnackbarHelper) null).showIndefiniteMessage(anchor, "You have successfully logged out");

                        // A fresh app-data sync starts only when the result is the Boolean true.
                        // After any successful logout the screen is left through onBackPressed,
                        // and a failure is ignored.
                        if (data instanceof Boolean && (boolean) data) {
                            AppDataSync.startSync(mActivity, AppDataSync.SyncReason.after_logout_from_group_login);
                        }

                        mActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                });
            }

            @Override
            public void onDismiss() {

            }
        }, "Yes", "No");
    }
    //endregion

    //region ItemNavigation
    private void openScreen(ListType type, HomeTabData clonedHomeTabData) {
        // Child-fragment opening is the default action, and only the QR case changes it.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        try {
            // A second clone gives each message its own copy. If cloning fails, null tab data is
            // sent instead.
            if (clonedHomeTabData != null) clonedHomeTabData = clonedHomeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clonedHomeTabData = null;
        }
        UICommandBuilder uiCommand = new UICommandBuilder();
        uiCommand.withHomeTabData(clonedHomeTabData);
        // Notifications, refer and earn, and notification settings fall through to the shared send
        // at the end. The wallet and QR cases replace the tab data with their own section's data,
        // send, and return early.
        switch (type) {
            case NOTIFICATIONS:
                uiCommand.withPropertyFragmentName(NotificationFragment.class.getName());
                uiCommand.showTopBarRightIcon();
                uiCommand.withTopBarTitle(getString(R.string.label_screen_name_notifications));
                uiCommand.withHomeTabData(clonedHomeTabData);
                Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.label_screen_name_notifications), null);

                break;
            case REFER_AND_EARN:
                uiCommand.withPropertyFragmentName(ReferEarnFragment.class.getName());
                uiCommand.withTopBarTitle("Refer & Earn");
                // Tells the refer screen whether money referrals are on. When they are off, only
                // points referral was enough to show the row.
                uiCommand.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", mActivity.isReferralMoneyEnabled());
                uiCommand.withHomeTabData(clonedHomeTabData);
                break;

            case NOTIFICATION_SETTINGS:
                uiCommand.withPropertyFragmentName(LocationsSettingsFragment.class.getName());
                uiCommand.withTopBarTitle("Notification Setting");
                break;

            case SPEND_BASED_LOYALTY_LINK:
                uiCommand.withHomeTabData(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY));
                uiCommand.withPropertyFragmentName(WalletDashboardFragment.class.getName());
                message.obj = uiCommand.getBundle();
                mActivity.messageHandler.sendMessage(message);
                return;

            case WALLET_MONEY_LINK:
                uiCommand.withHomeTabData(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY));
                uiCommand.withPropertyFragmentName(WalletMoneyFragment.class.getName());
                message.obj = uiCommand.getBundle();
                mActivity.messageHandler.sendMessage(message);
                return;
            case QR_SCAN_LINK:
                // The QR section opens with ACTION_OPEN_SECTION_FRAGMENT_NEW and its own tab data,
                // and no fragment name is set on the command.
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                uiCommand.withHomeTabData(TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_QR_CODE));
                message.obj = uiCommand.getBundle();
                mActivity.messageHandler.sendMessage(message);
                return;

        }

        // Reached only by the cases that did not return early, including any type that matches no
        // case, which is sent with just the cloned tab data.
        message.obj = uiCommand.getBundle();
        mActivity.messageHandler.sendMessage(message);

    }

    //endregion


}
