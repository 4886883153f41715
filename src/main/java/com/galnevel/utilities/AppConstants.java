/*
 * Keeps the app's shared constants, plus a set of mutable static flags and values, in one place.
 * Final primitives and strings are compile-time constants, so they are copied into calling code
 * when it compiles, and changing one means rebuilding that code. Non-final statics are
 * process-wide state that any screen can read or overwrite at runtime. Integer codes identify app
 * sections and activity results, while string constants name request parameters, bundle extras,
 * preference stores and status values. Any constants declared by the two implemented interfaces
 * can also be reached as members of this class.
 */
package com.galnevel.utilities;

import broadcast.BroadcastCodes;
import broadcast.BroadcastMarker;

import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.navigation.LayoutType;

/**
 * To simplify creation of
 * custom screen, in one class
 * constants are placed which enables
 * easy editing of those app based labels.
 */
public class AppConstants implements BroadcastCodes, BroadcastMarker {

    /**
     * Not final, so this is a runtime switch shared by every reader. It starts false on each
     * process start because nothing here stores it.
     */
    public static boolean isPhotosListView = false;

    /**
     * Final flags are constant expressions, so the compiler can drop branches guarded by a false
     * one, and flipping a flag requires recompiling the code that reads it.
     */
    public static final boolean IS_URBAR = false;
    public static final boolean WEB_USER_MIGRATION = false;
    /**
     * Unlike the final flags around them, these feature switches are ordinary mutable statics, so
     * a change made at runtime is seen by every later reader.
     */
    public static boolean BNFT = false;
    public static boolean PYRAMID = false;
    public static boolean ENABLE_SSL_PINNING = false;
    public static boolean SHOW_USER_ADDRESS_IN_PROFILE = false;
    public static final boolean ENABLE_SEGMENT_ANALYTICS = false;
    public static boolean SHOW_WALLET_MONEY_HISTORY = false;
    public static boolean IS_SQUARE_APP_LOGO = true;
    public static boolean WIPERR = false;
    /**
     * Default navigation layout, which can be reassigned at runtime because the field is not
     * final.
     */
    public static LayoutType LAYOUT_TYPE = LayoutType.LEFT_SLIDER;
    public static final boolean CATALOGUE_MENU_GRID_VIEW = false;
    public static final boolean ENABLE_TABLE_SELECTION = true;
    public static final boolean ENABLE_TABLE_QR = false;
    /**
     * Table modes are plain strings, so matching must use equals against these exact lowercase
     * values.
     */
    public static final String TABLE_MODE_DROP_DOWN = "dropdown";
    public static final String TABLE_MODE_QR_CODE = "qrcode";
    public static final String TABLE_MODE_NO_TABLE = "notable";
    /**
     * Held as a short rather than a boolean, so readers compare it against a number. It starts at
     * 0.
     */
    public static short IsQrCodeEnble = 0;
    /**
     * These s-prefixed flags hold transient state shared across screens for the life of the
     * process, and each starts false.
     */
    public static boolean sIsVideoInterstitial = false;
    public static boolean sIsFromGCM = false;
    public static boolean sIsFromGCMIntent = false;
    public static boolean sIsAutoScrollHomeImages = false;
    public static boolean sIsFacebookCheckin = false;
    public static boolean sIsAndFilter = false;
    /**
     * Activity result request codes. All fit in 16 bits, which androidx requires for requests
     * started from a fragment. QR_CODE_SCANNER, LOGIN_REQUEST_CODE, SHARE_REQUEST_CODE,
     * GROUP_DATA_RECEIVED and ACTIVITY_REQUEST_CLSF_QR_SCANNER all differ, so a result handler can
     * tell them apart.
     */
    public static final int QR_CODE_SCANNER = 3000;
    public static final int LOGIN_REQUEST_CODE = 10000;
    public static final int SHARE_REQUEST_CODE = 20;
    public static final int GROUP_DATA_RECEIVED = 20000;
    /**
     * Each property key holds its own name as its value, which keeps the keys distinct from one
     * another. The posted-message key is the exception, because its value drops the PROPERTY_
     * prefix.
     */
    public static final String PROPERTY_PHOTO_PHOTOLIST = "PROPERTY_PHOTO_PHOTOLIST";
    public static final String PROPERTY_CLASS_NAME = "PROPERTY_CLASS_NAME";
    public static final String PROPERTY_FRAGMENT_NAME = "PROPERTY_FRAGMENT_NAME";
    public static final String PROPERTY_FRAGMENT_BUTTON = "PROPERTY_FRAGMENT_BUTTON";
    public static final String PROPERTY_FOREIGN_ID = "PROPERTY_FOREIGN_ID";
    public static final String PROPERTY_ATTACHMENT_ALLOWED = "PROPERTY_ATTACHMENT_ALLOWED";
    public static final String PROPERTY_APP_TAB_ID = "PROPERTY_APP_TAB_ID";
    public static final String PROPERTY_POSTED_MESSAGE_TYPE = "POSTED_MESSAGE_TYPE";
    /**
     * Standard algorithm name for HMAC over MD5, in the form accepted by
     * javax.crypto.Mac.getInstance.
     */
    public static final String HMAC_MD5 = "HmacMD5";
    public static final int THUMB_IMAGE_WIDTH = 100;
    /**
     * Store links are mutable strings, so they can be replaced at runtime.
     */
    public static String ANDROID_URL = "";
    public static String ITUNES_URL = "";
    public static final int MESSAGE_TYPE_POST = 1;
    public static final int MESSAGE_TYPE_COMMENT = 2;
    /**
     * Same text as PARAM_PHOTO, so an equals check cannot tell the two apart.
     */
    public static final String PHOTO = "photo";
    public static final String POST = "post";
    // Section Codes
    public static final int SECTION_CODE_HOME = 3;
    public static final int SECTION_CODE_BIO = 4;
    public static final int SECTION_CODE_PHOTOS = 5;
    public static final int SECTION_CODE_MUSIC = 6;
    public static final int SECTION_CODE_VIDEO = 7;
    public static final int SECTION_CODE_NEWS = 8;
    public static final int SECTION_CODE_EVENT = 10;
    public static final int SECTION_CODE_SELTEMEX = 12;
    public static final int SECTION_CODE_CONTACT = 13;
    /**
     * Codes in the 1000s sit above SECTION_CODE_ALL (1000) and away from the small numbers used by
     * the other sections.
     */
    public static final int SECTION_CODE_SHARE = 1003;
    public static final int SECTION_CODE_RATE = 1004;
    public static final int SECTION_CODE_GALNEVEL = 1001;
    public static final int SECTION_CODE_PROMO = 16;
    public static final int SECTION_CODE_TEAM = 17;
    public static final int SECTION_CODE_LOCATIONS = 19;
    public static final int SECTION_CODE_CUSTOM = 23;
    public static final int SECTION_CODE_GENERIC_PAGE = 28;
    public static final int SECTION_CODE_LOGIN = 29;
    public static final int SECTION_CODE_QR_CODE = 30;
    public static final int SECTION_CODE_ACTIVITIES = 31;
    /**
     * Cricket game, e-voucher and bills all hold 37. A comparison against any one of them matches
     * the same section, and only one of them can be a case label in a single switch.
     */
    public static final int SECTION_CODE_CRICKET_GAME = 37;
    public static final int SECTION_CODE_EVOUCHER = 37;
    public static final int SECTION_CODE_BILLS = 37;
    public static final int SECTION_CODE_VIP = 32;
    public static final int SECTION_CODE_URBAR = 35;
    public static final int SECTION_CODE_CUSTOM_FORM = 36;
    /**
     * These repeat the Urbar section code (35) as text, with ".1" and ".2" marking sub-screens.
     * The values equal those in AppScreenIDs.
     */
    public static final String URBAR_SCREEN_MAIN = "35";
    public static final String URBAR_SCREEN_RESERVE = "35.1";
    public static final String URBAR_SCREEN_CONSUME = "35.2";
    /**
     * Same "1" text as STRING_OK_VALUE, VIA_FB and CLAIM_ACCEPTED, so equals on a raw value cannot
     * tell which meaning is intended.
     */
    public static final String SECTION_IS_SHOWN = "1";
    /**
     * Eleven section codes in no sorted order, so a membership test needs a linear scan. Constants
     * declared further down are written in qualified form because a simple-name forward reference
     * in a static initializer does not compile. Because of the shared 37, the cricket entry also
     * matches e-voucher and bills. The array reference is final but its elements can still be
     * overwritten.
     */
    public static final int[] LOGIN_BASED_FEATURE_LIST = {AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY, AppConstants.SECTION_CODE_RESERVATION, SECTION_CODE_SELTEMEX, AppConstants.SECTION_CODE_LOYALTY, AppConstants.SECTION_CODE_WALLET_MONEY, AppConstants.SECTION_CODE_CARD, SECTION_CODE_URBAR, SECTION_CODE_CUSTOM_FORM, SECTION_CODE_CRICKET_GAME, SECTION_CODE_VIP, AppConstants.SECTION_CODE_PAID_MEMBERSHIP};

    public static final int SECTION_CODE_NOTIFICATIONS = 34;
    public static final boolean HIDE_DELIVERY_SLOT = true;
    public static final boolean NEW_THANK_YOU_SCREEN = true;
    public static final boolean TEMPORARY_ADDRESS_SCREEN = true;
    /**
     * Built once when the class initializes, from the device's OS release, brand and model, in the
     * shape "App-Android :<release>-<brand>-<model>[ com.example.shopapp : 3.9(30)]". Because it
     * reads android.os.Build, it is not a compile-time constant and is evaluated at runtime.
     */
    public static final String USER_AGENT_VALUE = "App-Android :" + android.os.Build.VERSION.RELEASE + "-" + android.os.Build.BRAND + "-" + android.os.Build.MODEL + "[ com.example.shopapp : 3.9(30)]";
    /**
     * Report period names, compared as uppercase strings.
     */
    public static final String ALL = "ALL";
    public static final String DAILY = "DAILY";
    public static final String WEEKLY = "WEEKLY";
    public static final String MONTHLY = "MONTHLY";
    public static final String DOADD = "DOADD";
    public static final String LOGOUT_AFTER_UPDATE = "LOGOUT_AFTER_UPDATE";
    public static final String LAUNCH_NOTIFICATION_DIALOG = "launch_notification_dialog";
    public final static String OPTION_NAME = "OPTION_NAME";
    public static final String KEY_GALLERY_OPTIONS = "gallery_options";
    /**
     * Same text as SECTION_IS_SHOWN, so either constant matches a "1" value.
     */
    public static final String STRING_OK_VALUE = "1";
    //Actions to be performed by the user through the login screen.
    public static final String ACTION_USER_SIGN_UP = "signup";
    /**
     * Action values are lowercase wire strings, and the forgot-password one is abbreviated to
     * "forgot_pwd".
     */
    public static final String ACTION_USER_SIGN_IN = "signin";
    public static final String ACTION_USER_FORGOT_PASSWORD = "forgot_pwd";
    //User session login platform type.
    public static final String PLATFORM_TYPE = "2";
    /**
     * Same "checkin" text as ACTIVITY_CHECKIN, so the two are interchangeable in equals checks.
     */
    public static final String CHECKIN = "checkin";
    public final static String KEY_IS_ORDER_LATER = "is_order_later";
    public final static String KEY_DELIVERY_DATE = "delivery_date";
    public final static String KEY_DELIVERY_SLOTS = "delivery_slots";
    public final static String KEY_DELIVERY_TIME = "delivery_time";
    public final static String KEY_SUBSCRIPTION_SLOTS = "subscription_slots";
    public final static String KEY_OPEN_MENU_DIRECTLY = "openMenuDirectly";
    /**
     * Three distinct store names keep app, catalog and navigation data apart, so clearing one
     * store leaves the other two intact.
     */
    public static final String APP_PREFS = "GALNEVEL_APP_DATA";
    public static final String CATALOG_PREFS = "CATALOG_APP_DATA";
    public static final String NAVIGATION_PREFS = "NAVIGATION_APP_DATA";
    public static final int SECTION_CODE_CATALOG = 18;
    public static final int SECTION_CODE_RESERVATION = 20;
    public static final int SECTION_CODE_LOYALTY = 22;
    public static final int SECTION_CODE_SPEND_BASED_LOYALTY = 26;
    public static final int SECTION_CODE_CARD = 27;
    public static final String KEY_NAVIGATION_DATA = "navigationData_";
    public static final String RELEASE_VERSION = "release_version";
    public static final String RELEASE_VERSION_DATETIME = "release_version_datetime";
    /**
     * Ordered 1 < 2 < 3, so a numeric comparison follows under, normal, over.
     */
    public static final int BMI_UNDER = 1;
    public static final int BMI_NORMAL = 2;
    public static final int BMI_OVER = 3;
    public static final int SECTION_CODE_WALLET_MONEY = 33;
    public static final int SECTION_CODE_NAV_SCREEN = 38;
    public static final int SECTION_CODE_PAID_MEMBERSHIP = 39;
    public static final String WALLET_HISTORY_REQUEST_TYPE = "BCAST_WALLET_HISTORY_REQUEST_TYPE";
    /**
     * These values differ from the constant names, for example ENABLE_CART_LOADER holds
     * "order_placed". Code matching raw strings must use the values.
     */
    public static final String ENABLE_CART_LOADER = "order_placed";
    public static final String REFRESH_ORDERS = "sync_past_orders";
    public static final String ACTIVITY_CHECKIN = "checkin";
    // Activity Request Codes.
    public final static int ACTIVITY_REQUEST_CLSF_QR_SCANNER = 1234;
    public final static String SEPARATOR = ",";
    // GCM Parameters for Push notification.
    public final static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public final static String GCM_TAG = "GCMService";
    public final static String NOTIF_TYPE = "notif_type";
    /**
     * Each path segment carries slashes on both sides, so it joins directly between a base and an
     * id, as in base + "/posts/" + id.
     */
    public final static String POST_MENU = "/posts/";
    public final static String EVENT_MENU = "/events/";
    public final static String NEWS_MENU = "/news/";
    public final static String PROMOTION_MENU = "/promotions/";
    public final static String VIDEOS = "/videos/";
    public final static String ADD_TO_BACK_STACK = "ADD_TO_BACK_STACK";
    /**
     * Shared strings for the top bar that one screen sets and another reads. They persist until
     * overwritten or the process ends.
     */
    public static String topBarMessage = "";
    public static String topBarMessageImg = "";
    public static String APPTAB_ID = "";
    /**
     * Shared reference that stays null until some code assigns it, so readers must handle null.
     */
    public static ActivityDataModel activityData;
    /**
     * Negative marker that lies outside the non-negative codes used elsewhere in this class.
     */
    public final static int INVALID_VALUE = -1;
    /**
     * Direction codes 0 and 1, for comparing against a stored direction.
     */
    public final static int SLIDE_IN_LEFT = 0;
    public final static int SLIDE_IN_RIGHT = 1;
    /**
     * The string value is the parameter key, not the constant name. For example, PARAM_SESSION_ID
     * stands for "s_id" and PARAM_WALLET_REQ_TYPE for "request_type".
     */
    public static final String PARAM_ACTION = "action";
    public static final String PARAM_CURRENT_DATA_VERSION = "current_data_version";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_APP_TAB_ID = "apptab_id";
    public static final String PARAM_SESSION_ID = "s_id";
    public static final String PARAM_PRIVILEGE_ID = "privilege_id";
    public static final String PARAM_ACTIVITY = "activity";
    public static final String PARAM_ACTIVITY_ID = "activity_id";
    public static final String PARAM_NOTIFICATION_ID = "notification_id";
    public static final String PARAM_NOTIFICATION_HISTORY_ID = "notification_history_id";
    public static final String PARAM_NEW_LOGIN_TYPE = "login_type";
    public static final String PARAM_NEW_AUTHENTICATION_REQUEST = "new_authentication_request";
    public static final String PARAM_IMAGE_URL = "image_url";
    public static final String PARAM_USER_PHOTO = "userPhoto";
    public static final String PARAM_PHOTO = "photo";
    public static final String PARAM_POINTS = "points";
    public static final String PARAM_POINT_REFRESH = "point_refresh";
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_LATITUDE = "latitude";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_RECORD_ID = "record_id";
    public static final String PARAM_REPORT_TYPE = "report_type";
    public static final String PARAM_REPORT_ACTION = "report_action";
    public static final String PARAM_REPORT_DESC = "description";
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_LAST_POST_ID = "last_post_id";
    public static final String PARAM_IS_SCANNED = "is_scanned";
    public static final String PARAM_LOCATION_ID = "location_id";
    public static final String PARAM_GROUP_ID = "group_id";
    public static final String PARAM_RECEIVER_DEV_ID = "receiver_device_id";
    public static final String PARAM_SHOW_ALERT = "show_alert";
    public static final String PARAM_MOB_APP_ID = "mobapp_id";
    public static final String PARAM_PLAN_ID = "plan_id";
    public static final String PARAM_FAN_VOUCHER_ID = "fan_voucher_id";
    public static final String PARAM_VOUCHER_CODE = "voucher";
    public static final String PARAM_MEMBERSHIP_ID = "membership_id";
    public static final String PARAM_WALLET_REQ_TYPE = "request_type";

    // History Ids
    public static final String PARAM_HIST_ALL = "all";
    public static final String PARAM_HIST_UNUSED = "unused";
    public static final String PARAM_HIST_USED = "used";
    public static final String PARAM_HIST_ADD = "added";

    //Session Constants
    public static final String PARAM_PREVIEW_USER_ROLE = "prev_user_role";
    public static final String PARAM_PREVIEW_USER_NAME = "prev_user_name";
    /**
     * Key name only. The value shown is a label, not a credential.
     */
    public static final String PARAM_PREVIEW_USER_PASSW = "prev_user_pass";
    public static final String PARAM_PREVIEW_USER_ID = "prev_user_id";
    public static final String PARAM_PREVIEW_USER_EMAIL = "prev_user_email";
    /**
     * DATA BUNDLE CONSTANTS
     */
    public final static String DATA_BUNDLE_WEB_URL = "DATA_BUNDLE_WEB_URL";
    public static final String DATA_BUNDLE_NEWS_DETAILS = "DATA_BUNDLE_NEWS_DETAILS";
    public static final String DATA_BUNDLE_REDEEM_DETAILS = "DATA_BUNDLE_REDEEM_DETAILS";
    public static final String DATA_BUNDLE_PROMOS_DETAILS = "DATA_BUNDLE_PROMOS_DETAILS";
    public static final String DATA_BUNDLE_EVENTS_DETAILS = "DATA_BUNDLE_EVENTS_DETAILS";
    public static final String DATA_BUNDLE_VIDEO_DETAILS = "DATA_BUNDLE_VIDEO_DETAILS";
    public static final String DATA_BUNDLE_TEAM_MEMBER = "DATA_BUNDLE_TEAM_MEMBER";
    public static final String DEVICE_TYPE_ANDROID = "2";
    /**
     * Category codes are not contiguous (20, 22, 31, 200), so they cannot be treated as a range.
     */
    public static final int APP_CATEGORY_DELIVERY_EXPRESS = 20;
    public static final int APP_CATEGORY_RETAIL = 22;
    public static final int APP_CATEGORY_FNB_AGGREGATOR = 31;
    public static final int APP_CATEGORY_RETAIL_AGGREGATOR = 200;
    /**
     * Claim states are strings, and rejected is "-1". Compare with equals, not numerically.
     */
    public static final String CLAIM_AVAILED = "0";
    public static final String CLAIM_ACCEPTED = "1";
    public static final String CLAIM_REJECTED = "-1";
    public static final String CLAIM_ID = "claim_id";
    public static final boolean SUBSCRIPTION_HIDE_END_TIME = true;
    /**
     * Login channel codes skip "5".
     */
    public static final String VIA_FB = "1";
    public static final String VIA_TWITTER = "2";
    public static final String VIA_EMAIL = "3";
    public static final String VIA_MOBILE = "4";
    public static final String VIA_GOOGLE = "6";
    /**
     * Final false flags, so branches guarded by them can be removed at compile time.
     */
    public static final boolean isSpecialLoginRealEstate = false;
    public static final boolean sIsHomeImageClicked = false;
    /**
     * Wallet voucher values differ from their names: points use "currency" and money uses
     * "balance".
     */
    public static final String EVOUCHER_TYPE_URBAR = "urbar";
    public static final String EVOUCHER_TYPE_DISCOUNT = "discount";
    public static final String EVOUCHER_TYPE_ITEM = "item";
    public static final String EVOUCHER_TYPE_WALLET_POINTS = "currency";
    public static final String EVOUCHER_TYPE_WALLET_MONEY = "balance";
    /**
     * Status codes run "0" to "3" as strings.
     */
    public static final String EVOUCHER_STATUS_AVAILABLE = "0";
    public static final String EVOUCHER_STATUS_REDEEMED = "1";
    public static final String EVOUCHER_STATUS_USED = "2";
    public static final String EVOUCHER_STATUS_EXPIRED = "3";

    public static final String REWARD_TYPE_0 = "0";
    public static final String REWARD_TYPE_1 = "1";
    public static final String REWARD_TYPE_2 = "2";
    public static final String REWARD_TYPE_3 = "3";
    public static final String REWARD_TYPE_TICKET = "4";
    /**
     * The inactive state is the hyphenated "non-active", so exact-string matching must include the
     * hyphen.
     */
    public static final String MEMBERSHIP_EXPIRED = "expired";
    public static final String MEMBERSHIP_ACTIVE = "active";
    public static final String MEMBERSHIP_NOT_ACTIVE = "non-active";

    public static final boolean SHOW_PAY_AT_STORE_IN_WALLET_FOR_TBF = false;
    //Constants for Activity Handling
    public static final int ACTION_OPEN_SECTION_CHILD_FRAGMENT = 2002;
    public static final int ACTION_APP_EXIT_WARNING = 2003;
    public static final int ACTION_OPEN_SECTION_FRAGMENT_NEW = 2004;
    public final static int SECTION_CODE_ALL = 1000;
    /**
     * Mutable and true by default, so any screen can turn it off for the rest of the process.
     */
    public static boolean showSignUpOptionalData = true;
}
