/*
 * Builds the home-screen banner pages from a JSON array stored in shared preferences and sends
 * taps on a banner to the section it links to. The constructor parses the stored list once, and
 * instantiateItem makes one page per entry: a WebView for a ".gif" address and a Glide-loaded
 * ImageView for anything else. Each page's click listener looks up the linked tab in DataManager's
 * tab store and chooses a target from its feature id. That target is a detail fragment for a
 * matching news, video or promo item, the event details, the invite screen, or the plain section.
 * Most targets are reached by posting a Message to the HolderActivity's messageHandler, so the
 * context must be that activity for taps to work.
 */
package com.galnevel.sections.home.banner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.DialogCallback;
import app.util.Logger;
import app.config.DataManager;
import app.events.ui.EventDetailsFragment;
import app.news.details.NewsDetailFragment;
import app.promos.PromoDetailFragment;
import app.video2.VideoDetailsFragment;
import app.video2.VideosFragment;
import app.invite.InviteContactsFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pager adapter whose page objects are the page views themselves, which is why isViewFromObject
 * can compare by identity.
 */
public class HomeImagePagerAdapter extends PagerAdapter {

    /**
     * Used for preferences, inflation, Glide and toasts, and cast to Activity or HolderActivity in
     * the gif path and the click handler, so it must be a HolderActivity instance.
     */
    Context context;
    /**
     * Loaded once in the constructor and never null after it. Nothing in this class reloads it, so
     * a later change to the stored JSON is only seen by a new adapter.
     */
    private ArrayList<HomeImageDataModel> homeImages;

    /**
     * Reads the banner list at construction time so that getCount is valid before the pager asks
     * for any page.
     */
    public HomeImagePagerAdapter(Context context) {
        this.context = context;

        // Both the preferences file name and the key must match the ones used by the code that
        // stores the home image JSON.
        SharedPreferences preferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Logs the raw stored value under the "GET" tag; a missing key prints as "GETnull".
            Logger.logDebug("GET", "GET" + preferences.getString("HomeimageNew", null));
            // Parses only when the key exists and is non-empty; an absent or empty value leaves
            // homeImages null for the fallback below.
            if (preferences.getString("HomeimageNew", null) != null && !preferences.getString("HomeimageNew", null).equals("")) {
                // The application's shared JSON parser turns each array element into a
                // HomeImageDataModel.
                homeImages = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParser().setHomeImageData(new JSONArray(preferences.getString("HomeimageNew", null)));
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; homeImages then stays null and becomes an empty list
            // below, so the pager shows no pages instead of crashing.
            e.printStackTrace();
        }
        if(homeImages == null) {
            // Guarantees the invariant that getCount and instantiateItem can call homeImages
            // without null checks.
            homeImages = new ArrayList<HomeImageDataModel>();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the view returned by instantiateItem, so removing it from the
            // container undoes the addView there.
            container.removeView((View) object);
        } catch (Exception e) {
            // Any failure while removing is printed and ignored, so a destroy call never throws
            // into the pager.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Zero when the preference was missing, empty or unparseable.
        return homeImages.size();
    }

    /**
     * The annotation marks the method for API 11 and up; the gif branch still guards
     * setDisplayZoomControls with an explicit SDK check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Stays null only when the list is empty; every non-empty case assigns a view in one of
        // the two branches.
        View view = null;
        if (homeImages.size() > 0) {

            // The test is case-sensitive, so "banner.gif" goes to the WebView while "BANNER.GIF"
            // takes the Glide path and is decoded as a still bitmap.
            if (homeImages.get(position).getImage().endsWith(".gif")) {
                // A WebView is used for gifs because the ImageView branch below requests a single
                // Bitmap, which would show only one frame.
                WebView webview = new WebView(container.getContext());
                view = webview;

                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setBuiltInZoomControls(false);
                webview.getSettings().setSupportZoom(false);
                // setDisplayZoomControls only exists from Honeycomb on, so older platforms skip
                // it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                    webview.getSettings().setDisplayZoomControls(false);
                // The page only holds a static img tag, so JavaScript is not needed to display it.
                webview.getSettings().setJavaScriptEnabled(false);

                // With overview mode and the wide viewport both off, the page keeps its own scale
                // and the width=100% attribute fits the image to the WebView width.
                webview.getSettings().setLoadWithOverviewMode(false);
                // This is the last wide-viewport setting made, so it is the value in effect,
                // overriding the earlier true.
                webview.getSettings().setUseWideViewPort(false);

                // Filled from the activity's default display, so the cast on the next line needs
                // an Activity context.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // These full-screen pixel sizes become the WebView's layout size below, not the
                // container's size.
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                // Format example: for "banner.gif" this yields <img align="left" src="banner.gif"
                // width=100% alt="banner.gif"/>, because %% prints a single percent sign.
                String imageHtml = String.format("<img align=\"left\" src=\"%s\" width=100%% alt=\"%s\"/>", homeImages.get(position).getImage(), homeImages.get(position).getImage());
                // loadData takes the markup directly, with no base URL, so the image address must
                // be absolute to load.
                webview.loadData(imageHtml, "text/html", "UTF-8");

                // Sets a fixed size equal to the whole display, e.g. 1080x1920 on a 1080x1920
                // screen, whatever the pager's own bounds are.
                webview.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            } else {
                // Inflated with attachToRoot false because the view is added to the container
                // explicitly at the end of this method.
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_image_view, container, false);
                ImageView imageView = view.findViewById(R.id.image_view);
                // DATA caches the downloaded source bytes on disk, centerCrop fills the ImageView,
                // and sizeMultiplier 0.5 requests half the target size, e.g. a 1080x600 view is
                // loaded as about 540x300.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop()
                        .sizeMultiplier(.5f);

                // The options must be applied before into(), which starts the request, so this
                // order of calls matters.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.apply(options);
                requestBuilder.load(homeImages.get(position).getImage());
                requestBuilder.into(imageView);
            }
        } else {
            // With an empty list getCount is zero, so the pager does not normally request a page
            // and this toast is only a guard.
            Toast.makeText(context, "No images for home screen.", Toast.LENGTH_SHORT).show();
        }
        // Every page gets the same listener; position is final so the anonymous class can read it
        // when the tap happens.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless the banner names a tab id that is non-null,
                    // non-empty and not the literal string "null".
                    if (homeImages.get(position).getLink_apptab_id() != null && !homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("") && !homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("null")) {
                        DataManager dataManager = DataManager.getInstance();
                        // The store is opened before the tab lookup, because getTabStore is only
                        // used after open here.
                        dataManager.open();
                        // A null result, meaning no tab with this id, makes the tap do nothing.
                        HomeTabData homeTabData = dataManager.getTabStore().getTabById(homeImages.get(position).getLink_apptab_id());
                        UICommandBuilder commandBuilder = new UICommandBuilder();
                        // The builder starts with the menu icon hidden; the checks below then set
                        // the final state once a tab is found.
                        commandBuilder.hideMenuIcon();
                        if (homeTabData != null) {

                            // These features (and the wallet, when enabled) open without the menu icon
                            if (homeTabData.getFeatureId().equalsIgnoreCase("18")
                                    || homeTabData.getFeatureId().equalsIgnoreCase("17")
                                    || homeTabData.getFeatureId().equalsIgnoreCase("1000")
                                    || (((HolderActivity) context).getSettings().isWalletEnabled() && homeTabData.getFeatureId().equalsIgnoreCase("26"))) {
                                commandBuilder.hideMenuIcon();
                            } else {
                                commandBuilder.showMenuIcon();
                            }

                            // Feature ids are stored as strings; this parse picks the case, and
                            // ids that match no case fall through to sendHomeTabMessage.
                            switch (Integer.parseInt(homeTabData.getFeatureId())) {
                                case AppConstants.SECTION_CODE_NEWS:
                                    DataManager newsDataManager = DataManager.getInstance();
                                    newsDataManager.open();
                                    ArrayList<NewsDataModel> newslist = null;
                                    try {

                                        // The tab's cached JSON is parsed into news items; any
                                        // exception leaves newslist null, and then the tap does
                                        // nothing.
                                        newslist = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParser().setNewsData(new JSONArray(newsDataManager.getTabStore().getTabJson(homeTabData.get_id())));

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    } finally {

                                    }

                                    // An empty or unparsed list skips both the detail and the
                                    // section navigation, so the tap has no effect.
                                    if (newslist != null && newslist.size() != 0) {
                                        boolean isNewsDisplay = false;
                                        // Only a usable link id is compared; otherwise the
                                        // fallback below opens the whole section.
                                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("") && !homeImages.get(position).getLink_id().equalsIgnoreCase("null")) {
                                            // The loop does not stop at the first match, so every
                                            // item whose id equals the link id sends its own
                                            // detail message.
                                            for (int i = 0; i < newslist.size(); i++) {
                                                // Example: link id "42" opens the detail view of the
                                                // news item whose getId() is 42.
                                                if (newslist.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                                    NewsDataModel model = newslist.get(i);
                                                    Message msg = new Message();
                                                    // CHILD_FRAGMENT asks the activity to open
                                                    // NewsDetailFragment inside the section, with the
                                                    // matched item in the bundle.
                                                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                    commandBuilder.withHomeTabData(homeTabData);
                                                    commandBuilder.withPropertyFragmentName(NewsDetailFragment.class.getName());
                                                    Bundle newsBundle = commandBuilder.getBundle();
                                                    newsBundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", model);
                                                    msg.obj = newsBundle;
                                                    ((HolderActivity) context).messageHandler.sendMessage(msg);
                                                    isNewsDisplay = true;
                                                }
                                            }
                                        }
                                        // Falls back to the news section itself when no item
                                        // matched or the link id is blank; the nav item is
                                        // selected before the message is sent.
                                        if (!isNewsDisplay || homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                            Message msg = new Message();
                                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                                            commandBuilder.withHomeTabData(homeTabData);
                                            msg.obj = commandBuilder.getBundle();
                                            ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                            ((HolderActivity) context).messageHandler.sendMessage(msg);
                                        }

                                    }
                                    break;
                                // Same parse, match and fallback flow as news, applied to the
                                // tab's video list.
                                case AppConstants.SECTION_CODE_VIDEO:
                                    DataManager videoDataManager = DataManager.getInstance();
                                    videoDataManager.open();
                                    ArrayList<VideoDataModel> videolist = null;
                                    try {

                                        videolist = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParser().setVideoData(new JSONArray(videoDataManager.getTabStore().getTabJson(homeTabData.get_id())));

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    } finally {

                                    }

                                    if (videolist != null && videolist.size() != 0) {
                                        boolean isVideoDisplay = false;
                                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("null") && !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {

                                            for (int i = 0; i < videolist.size(); i++) {
                                                if (videolist.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                                    // When the interstitial flag is set, a matching
                                                    // video opens VideoDetailsFragment; otherwise it is
                                                    // played directly.
                                                    if (AppConstants.sIsVideoInterstitial) {
                                                        Message msg = new Message();
                                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                        commandBuilder.withPropertyFragmentName(VideoDetailsFragment.class.getName());
                                                        commandBuilder.withHomeTabData(homeTabData);
                                                        Bundle bundle = commandBuilder.getBundle();
                                                        bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videolist.get(i));
                                                        msg.obj = bundle;
                                                        ((HolderActivity) context).messageHandler.sendMessage(msg);
                                                    } else {
                                                        VideosFragment.playVideo(videolist.get(i), ((HolderActivity) context));
                                                    }
                                                    // Marks the match in both branches so the section
                                                    // fallback below is skipped.
                                                    isVideoDisplay = true;
                                                }
                                            }
                                        }
                                        // A blank link id or an id with no matching video opens
                                        // the video section instead.
                                        if (!isVideoDisplay || homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                            Message msg = new Message();
                                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                                            commandBuilder.withHomeTabData(homeTabData);
                                            msg.obj = commandBuilder.getBundle();
                                            ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                            ((HolderActivity) context).messageHandler.sendMessage(msg);
                                        }

                                    }
                                    break;
                                // Same flow again for promotions, with PromoDetailFragment as the
                                // detail target.
                                case AppConstants.SECTION_CODE_PROMO:
                                    DataManager promoDataManager = DataManager.getInstance();
                                    promoDataManager.open();
                                    ArrayList<PromotionDataModel> promolist = null;
                                    try {

                                        promolist = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParser().setPromotionData(new JSONArray(promoDataManager.getTabStore().getTabJson(homeTabData.get_id())));

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    } finally {

                                    }

                                    if (promolist != null && promolist.size() != 0) {
                                        boolean isPromosDisplay = false;
                                        if (homeImages.get(position).getLink_id() != null && !homeImages.get(position).getLink_id().equalsIgnoreCase("null") && !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {

                                            for (int i = 0; i < promolist.size(); i++) {
                                                // Example: link id "7" matches the promotion whose
                                                // getId() is 7 and puts it in the bundle under
                                                // DATA_BUNDLE_PROMOS_DETAILS.
                                                if (promolist.get(i).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                                    Message msg = new Message();
                                                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                    commandBuilder.withHomeTabData(homeTabData);
                                                    commandBuilder.withPropertyFragmentName(PromoDetailFragment.class.getName());
                                                    Bundle bundle = commandBuilder.getBundle();
                                                    bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promolist.get(i));
                                                    msg.obj = bundle;
                                                    ((HolderActivity) context).messageHandler.sendMessage(msg);
                                                    isPromosDisplay = true;
                                                }
                                            }
                                        }
                                        // Without a matching promotion, the promotions section
                                        // opens and its nav item is selected.
                                        if (!isPromosDisplay || homeImages.get(position).getLink_id() == null || homeImages.get(position).getLink_id().equalsIgnoreCase("null") || homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                            Message msg = new Message();
                                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                                            commandBuilder.withHomeTabData(homeTabData);
                                            msg.obj = commandBuilder.getBundle();
                                            ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                            ((HolderActivity) context).messageHandler.sendMessage(msg);
                                        }

                                    }
                                    break;

                                case 26: // refer & earn
                                    // This feature is only shown to a logged-in user; others get a
                                    // dialog that can send them to the login screen.
                                    if (UserController.getInstance(context).isUserLoggedIn(context)) {
                                        // Only a link id of exactly "1" opens the invite screen;
                                        // any other value, including empty, opens the tab as a
                                        // plain section.
                                        if (!TextUtils.isEmpty(homeImages.get(position).getLink_id()) && homeImages.get(position).getLink_id().equals("1")) {
                                            Bundle data = new Bundle();
                                            HomeTabData clonedHomeTabData = null;
                                            try {
                                                // The custom name is set on a clone so the tab
                                                // record taken from the store is not the object
                                                // renamed here.
                                                clonedHomeTabData = homeTabData.clone();
                                            } catch (CloneNotSupportedException e) {
                                                e.printStackTrace();
                                            }
                                            clonedHomeTabData.setTabCustomName("Refer &amp; Earn");
                                            data.putParcelable("HOME_TAB_DATA", clonedHomeTabData);
                                            // These two flags are passed to the invite fragment
                                            // unchanged; their meaning is decided there.
                                            data.putBoolean("DOADD", true);
                                            data.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
                                            // Unlike the other cases, this path goes through
                                            // TabNavigationHelper instead of posting to
                                            // messageHandler directly.
                                            TabNavigationHelper.sendFragmentMessage((HolderActivity) context, data, InviteContactsFragment.class);
                                        } else {
                                            sendHomeTabMessage(homeTabData);
                                        }
                                    } else {
                                        // The dialog callback's onShow opens the login screen as a
                                        // section; onDismiss does nothing.
                                        Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(context, "Login Required!", context.getString(R.string.login_to_see_feature),
                                                new DialogCallback() {
                                                    @Override
                                                    public void onShow() {
                                                        UserController.getInstance(context).openLoginScreenAsSection(((HolderActivity) context));
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                }, context.getString(R.string.btn_label_take_me), context.getString(R.string.btn_label_skip_it));
                                    }
                                    break;
                                // A blank link id opens the event section; a non-blank one opens
                                // the event details for that id.
                                case AppConstants.SECTION_CODE_EVENT:
                                    if (SnapTextUtil.isEmpty(homeImages.get(position).getLink_id())) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                                        commandBuilder.withHomeTabData(homeTabData);
                                        msg.obj = commandBuilder.getBundle();
                                        ((HolderActivity) context).onHomeTabChanged(homeTabData);
                                        ((HolderActivity) context).messageHandler.sendMessage(msg);
                                    } else {
                                        // Appending "" turns the link id into a String for
                                        // EventDetailsFragment.open.
                                        EventDetailsFragment.open(((HolderActivity) context), homeTabData, homeImages.get(position).getLink_id() + "");
                                    }
                                    break;

                                default:
                                    // Every feature id without its own case opens the tab directly
                                    // as a section.
                                    sendHomeTabMessage(homeTabData);
                                    break;
                            }
                        }
                    }
                }
            });
        }
        // Index 0 inserts the page at the front of the container's children; the returned view is
        // also the key that destroyItem and isViewFromObject receive.
        container.addView(view, 0);
        return view;

    }

    /**
     * Opens a tab as a plain section: the bundle holds only the tab under HOME_TAB_DATA, with none
     * of the menu-icon settings from UICommandBuilder.
     */
    private void sendHomeTabMessage(HomeTabData homeTabData) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        Bundle data = new Bundle();
        data.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = data;
        ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
        ((HolderActivity) context).messageHandler.sendMessage(msg);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object.
        return view == object;
    }


}
