/*
 * Holds the server endpoint URLs as static Strings. Each is built by appending a path to BASE_URL,
 * sometimes after a version prefix, and is evaluated once when the class initializes. Order inside
 * the class matters: Java runs static initializers top to bottom, and the block that assigns
 * BASE_URL sits above every field that reads it, so each URL sees the final value. Some URLs end
 * in "?" or "key=", and the query is appended to them. Nothing here opens a connection; the fields
 * only hold strings.
 */
package com.galnevel.utilities;

/**
 * BASE_URL and the two image base URLs are read once, when this class loads, from the system
 * property "galnevel.base_url" (runs and tests set it to a local server); when it is unset they keep
 * the values written below. Every URL built on BASE_URL follows it, so those are not compile-time
 * constants. The version prefixes and API_RELEASE_VERSION still are, and javac copies them into
 * every class that reads them.
 */
public class APIs {
    /**
     * Blank final assigned only in the static block below. Reading it by simple name in an
     * initializer placed above that block fails to compile, so new URL fields must go after the
     * block.
     */
    public static final String BASE_URL;

    /**
     * Ends with "/" in both branches, so a relative image path is joined to it without adding
     * another slash.
     */
    public static final String BASE_IMAGE_URL;
    /**
     * Follows the same rule as BASE_IMAGE_URL. With the property set, both image bases are the
     * same string: the property value plus "/".
     */
    public static final String IMAGE_RESIZER_ICON_CROP_URL;

    static {
        // With the property set, the images are served from the same host as the API.
        String baseUrl = System.getProperty("galnevel.base_url");
        // The property value is used exactly as given. For example, "B" makes BASE_IMAGE_URL "B/"
        // and CHECK_VERSION "B/mobapps/version.json". A value ending in "/" would double the slash
        // in every path built below.
        BASE_URL = baseUrl != null ? baseUrl : "https://api.appserver.example";
        BASE_IMAGE_URL = baseUrl != null ? baseUrl + "/" : "https://assets.appmedia.example/";
        IMAGE_RESIZER_ICON_CROP_URL = baseUrl != null ? baseUrl + "/" : "http://images.appmedia.example/";
    }

    /**
     * Plain int kept beside the URLs; no field in this class reads it.
     */
    public static final int API_RELEASE_VERSION = 14;
    /**
     * The prefixes carry a leading slash and no trailing one, so each fits between BASE_URL and a
     * path that starts with "/", as in BASE_URL + "/v1" + "/apptabs/apptab_data.json".
     */
    public static final String API_VERSION = "/v1";
    public static final String API_VERSION_V2 = "/v2";
    public static final String API_VERSION_V3 = "/v3";
    public static final String API_VERSION_V4 = "/v4";
    public static final String CHECK_VERSION = BASE_URL + "/mobapps/version.json";
    public static final String REGISTER_DEVICE_GCM_URL = BASE_URL + "/deviceregistrations/registerdevice.json";
    /**
     * Each path is used exactly as written. This one ends in .php, and SEND_DEVICE_DETAIL on the
     * next line has no extension at all.
     */
    public static final String UNREGISTER_DEVICE_GCM_URL = BASE_URL + "/deviceregistrations/unregisterdevice.php";
    public static final String SEND_DEVICE_DETAIL = BASE_URL + "/homeapplists/saveDeviceDetail";

    /**
     * The parentheses around the prefix change nothing. String + is left-associative, so this
     * equals BASE_URL + API_VERSION + path.
     */
    public static final String FETCH_APPTAB_DATA_URL = BASE_URL + (API_VERSION) + "/apptabs/apptab_data.json";
    /**
     * Ends with "app_id=", so the id is concatenated directly: appending 42 gives BASE_URL +
     * "/mobapps/api.json?app_id=42".
     */
    public static final String GET_APP_DATA_URL = BASE_URL + "/mobapps/api.json?app_id=";
    /**
     * Notification records use /v3 while the labels on the next line use /v1, so the two requests
     * go to different version trees.
     */
    public static final String NOTIFICATION_LIST_URL = BASE_URL + (API_VERSION_V3) + "/notifications/notification_records.json";
    public static final String NOTIFICATION_FILTERS_URL = BASE_URL + (API_VERSION) + "/notifications/notification_labels.json";
    public static final String PROMOS_URL = BASE_URL + "/promotions/api.json";
    public static final String VIDEO_URL = BASE_URL + "/videos/api.json";
    public static final String URL_POST_FANWALLPOST = BASE_URL + "/fans/post.json";
    public static final String REDEEM_REQUEST_URL = BASE_URL + "/loyalities/redeem.json";
    public static final String PUNCHCARD_URL = BASE_URL + "/loyalities/loyalties_punches.json";
    public static final String RESERVATION_REQUEST_URL = BASE_URL + "/reservations/create_reservation.json";
    public static final String UPLOAD_PHOTO_URL = BASE_URL + "/fans/aws_upload.json";
    public static final String ADD_GROUPS_LOCATIONS_INTERESTS = BASE_URL + "/fans/add_groups.json";
    /**
     * The trailing "?" means only "key=value" pairs, joined by "&", are appended, with no second
     * question mark. The same holds for the next two URLs.
     */
    public static final String FETCH_LEADER_BOARD = BASE_URL + "/fans/fan_leaderboard.json?";
    public static final String UPDATE_ACTIVITY_BASED_POINTS = BASE_URL + "/activities/save_activity.json?";
    public static final String FAN_TOTAL_POINTS = BASE_URL + (API_VERSION) + "/points/get_points.json?";
    public static final String CHARGE_GENERIC_PAGE = BASE_URL + "/generic_pages/charge.json";
    /**
     * The privilege endpoints under /fans use the /v2 prefix, unlike the /v1 wallet group that
     * follows.
     */
    public static final String AVAIL_PRIVILEGE = BASE_URL + (API_VERSION_V2) + "/fans/avail_privilege.json";
    public static final String All_PRIVILEGE_SUMMARY = BASE_URL + (API_VERSION_V2) + "/fans/privileges_history.json";
    public static final String GET_VIP_PRIVILEGE_LIST = BASE_URL + (API_VERSION_V2) + "/fans/get_privilege_list.json";
    public static final String SPECIFIC_PRIVILEGE_DETAIL = BASE_URL + (API_VERSION_V2) + "/fans/privilege_details_history.json";
    public static final String WALLET_BUY_POINTS_URL = BASE_URL + (API_VERSION) + "/points/wallet_payment.json";
    public static final String WALLET_POINT_HISTORY = BASE_URL + (API_VERSION) + "/points/point_trasaction_history.json";
    public static final String WALLET_GENERATE_REDEMPTION_URL = BASE_URL + (API_VERSION) + "/rewards/get_redemption_code.json";
    public static final String WALLET_VALIDATE_REDEMPTION_URL = BASE_URL + (API_VERSION) + "/rewards/validate_redeem_code.json";
    public static final String WALLET_CANCEL_CODE = BASE_URL + (API_VERSION) + "/rewards/cancel_redeem_code.json";
    public static final String WALLET_REDEEM_VOUCHER = BASE_URL + (API_VERSION) + "/points/redeem_voucher.json";
    public static final String WALLET_INVITE_FREE_SMS_URL = BASE_URL + (API_VERSION) + "/apis/send_bulk_message.json";
    public static final String WALLET_MONEY_INVOICE_EMAIL_URL = BASE_URL + (API_VERSION) + "/apis/send_receipt.json";
    public static final String WALLET_MONEY_URBAR_EMAIL_URL = BASE_URL + (API_VERSION) + "/rewards/send_urbar_receipt.json";
    public static final String URL_SOCIAL_POSTLIKE = BASE_URL + "/likes/likeapost.json";
    public static final String URL_SOCIAL_POSTCOMMENT = BASE_URL + "/comments/postacomment.json";
    public static final String SNP_V1_SEND_ORDER_RECEIPT = BASE_URL + (API_VERSION) + "/orders/send_order_receipt.json";
    public static final String URL_ORDER_DETAIL = BASE_URL + (API_VERSION) + "/orders/get_order_detail.json";
    /**
     * Ends in "mobapp_id=". The app id is appended directly, and any further parameter needs its
     * own "&".
     */
    public static final String URL_PAST_ORDER = BASE_URL + "/orders/order_history.json?mobapp_id=";
    public static final String GET_ACCESS_TOKEN = BASE_URL + (API_VERSION) + "/apis/get_access_token.json";
    public static final String SNP_V1_MEMBERSHIP_CLAIM_DETAILS = BASE_URL + (API_VERSION) + "/memberships/privilege_details.json";
    /**
     * Claim history is the only membership URL on /v2; the other membership URLs around it use
     * /v1.
     */
    public static final String SNP_V2_MEMBERSHIP_CLAIM_HISTORY = BASE_URL + (API_VERSION_V2) + "/memberships/privileges_history.json";
    public static final String SNP_V1_MEMBERSHIP_CLAIM_BENEFITS = BASE_URL + (API_VERSION) + "/memberships/claim_benefits.json";
    public static final String SNP_V1_MEMBERSHIP_PURCHASE_PLAN_VIA_VOUCHER = BASE_URL + (API_VERSION) + "/memberships/purchase_plan_voucher.json";
    public static final String SNP_V1_MEMBERSHIP_VALIDATE_VOUCHER = BASE_URL + (API_VERSION) + "/memberships/validate_voucher.json";
    public static final String SNP_V1_MEMBERSHIP_PURCHASE_PLAN = BASE_URL + (API_VERSION) + "/memberships/purchase_plan_payment.json";
    public static final String SNP_V1_MEMBERSHIP_GET_DETAILS = BASE_URL + (API_VERSION) + "/memberships/get_details.json";
    public static final String URL_POST_LIST_V1 = BASE_URL + (API_VERSION) + "/posts/get_seltemex_posts.json";
    public static final String URL_REPORT = BASE_URL + (API_VERSION) + "/posts/report_content.json";
    public static final String URL_DELETE = BASE_URL + (API_VERSION) + "/posts/delete_post.json";
    /**
     * Same path as FAN_TOTAL_POINTS, minus the trailing "?". A query string added here must supply
     * the "?" itself.
     */
    public static final String GET_POINTS_SPEND_BASED_LOYALTY = BASE_URL + (API_VERSION) + "/points/get_points.json";
    public static final String EARN_POINTS_SPEND_BASED_LOYALTY = BASE_URL + (API_VERSION) + "/points/earn_points.json";
    /**
     * Ends with "fan_id=", so the fan id is concatenated straight on. This is a /v2 rewards path,
     * while the two spend-based loyalty URLs above it use /v1.
     */
    public static final String REDEEM_REWARD_SPEND_BASED_LOYALTY = BASE_URL + (API_VERSION_V2) + "/rewards/redeem_reward.json?fan_id=";

    /*
    End Points
     */

    public static final String SINFINI_OTP_URL = BASE_URL + (API_VERSION) + "/fans/send_otp.json";
    /**
     * Sits under /v1/fans next to SINFINI_OTP_URL: that path is send_otp.json, this one
     * verify_mobile.json.
     */
    public static final String SINFINI_VERIFY_OTP_URL = BASE_URL + (API_VERSION) + "/fans/verify_mobile.json";
    public static final String SNP_V1_REDEEM_VOUCHER = BASE_URL + (API_VERSION) + "/micros/mobile_voucher_redeem.json";
    public static final String SNP_V1_GET_AVAILABLE_VOUCHERS = BASE_URL + (API_VERSION) + "/micros/mobile_available_vouchers.json";
    public static final String SNP_V1_VOUCHER_HISTORY = BASE_URL + (API_VERSION) + "/micros/mobile_voucher_histories.json";
    public static final String SNP_V1_VOUCHER_DETAIL_BY_ID = BASE_URL + (API_VERSION) + "/micros/get_user_voucher.json";
    /**
     * Unversioned, unlike SNP_V3_RESEND_OTP further down, which points at /v3/fans/retry_otp.json.
     */
    public static final String RETRY_OTP = BASE_URL + "/apis/retryotp_user.json";

    /**
     * Path case is kept as written. This one uses /subscriptions while the following subscription
     * URLs use /Subscriptions, so the strings differ in that segment.
     */
    public static final String URL_CREATE_SUBSCRIPTION = BASE_URL + (API_VERSION) + "/subscriptions/createSubscription.json";
    public static final String URL_GET_MY_SUBSCRIPTION = BASE_URL + (API_VERSION) + "/Subscriptions/getSubscription.json";
    public static final String URL_GENERIC_PAGE_NEW = BASE_URL + "/points/generic_payment.json";
    public static final String URL_CANCEL_MY_SUBSCRIPTION = BASE_URL + (API_VERSION) + "/Subscriptions/cancel.json";
    public static final String URL_PAUSE_MY_SUBSCRIPTION = BASE_URL + (API_VERSION) + "/Subscriptions/pause.json";
    public static final String URL_ACTIVATE_MY_SUBSCRIPTION = BASE_URL + (API_VERSION) + "/Subscriptions/activate.json";
    public static final String URL_GET_SUBSCRIPTION_PLAN = BASE_URL + (API_VERSION) + "/ItemSubscriptionPlans/getItemAssociatedPlans.json";
    public static final String URL_UPDATE_ORDER_DETAIL = BASE_URL + (API_VERSION) + "/Subscriptions/updateOrder.json";
    public static final String URL_MY_SUBSCRIPTION_ORDER_DETAIL = BASE_URL + (API_VERSION) + "/Subscriptions/getOrders.json";
    public static final String MANAGE_ADDRESS_NEW = BASE_URL + "/shipping_addresses/web_address";
    public static final String VALIDATE_SECRATE_CODE = BASE_URL + "/loyalities/validates.json";
    /**
     * Writes "/v1" into the path literally instead of using API_VERSION. This URL and the next
     * three would not follow a change to that constant.
     */
    public static final String SINFINI_VIP_ACCOUNT_URL = BASE_URL + "/v1/fans/get_vip_account_data.json";
    public static final String SNP_V1_APPLY_REWARD_CODE = BASE_URL + "/v1/rewards/apply_reward_code.json";
    public static final String SNP_V1_GET_LOCATIONS_BASED_ON_TYPE = BASE_URL + "/v1/shipping_addresses/get_locations.json";
    public static final String SNP_V1_SHIPPING_ADDRESS_RETURN_LOCATIONS = BASE_URL + "/v1/shipping_addresses/return_locations.json";
    public static final String SNP_V1_GET_TAP_XI_REWARD = BASE_URL + (API_VERSION) + "/rewards/get_taps11_rewards.json";
    public static final String SNP_V1_GET_RESERVED_REWARD = BASE_URL + (API_VERSION) + "/rewards/get_reserved_reward.json";
    public static final String SNP_V1_RESERVE_REWARD = BASE_URL + (API_VERSION) + "/rewards/reserve_reward.json";
    public static final String SNP_V1_GET_REWARD_STATUS = BASE_URL + (API_VERSION) + "/rewards/reserved_reward_info.json";
    public static final String SNP_V1_REDEM_RESERVED_REWARD = BASE_URL + (API_VERSION) + "/rewards/redeem_reserved_reward.json";
    /**
     * The trailing "?" takes appended key=value pairs; CATALOG_ID_BASED_URL below ends the same
     * way.
     */
    public static final String SNP_V1_GET_DINE_IN_TABLE_FOR_LOCATION = BASE_URL + (API_VERSION) + "/locations/get_dinein_table.json?";
    public static final String SNP_V1_FAN_WALLET_HISTORY = BASE_URL + (API_VERSION) + "/rewards/wallet_history.json";
    public static final String CATALOG_ID_BASED_URL = BASE_URL + "/catalogs/api.json?";
    /**
     * Literal "/v1" again, here with "Mobapps" capitalised. SNP_V1_GET_APP_STORE_VERSION uses
     * lower-case "/v1/mobapps".
     */
    public static final String SNP_V1_API_GET_DELIVERY_SLOTS = BASE_URL + "/v1/Mobapps/slots.json";
    public static final String API_GET_QR_CODE = BASE_URL + "/qr_codes/get_qr_data.json";
    public static final String SNP_V1_GET_APP_STORE_VERSION = BASE_URL + "/v1/mobapps/getAppStoreVersion.json";
    public static final String GET_NORVAVEX_DETAILS = BASE_URL + "/mobapps/getbio.json";
    public static final String SNP_V1_GET_EVENT_LIST = BASE_URL + (API_VERSION) + "/events/getEventList.json";
    public static final String SNP_V2_GET_EVENT_DETAIL = BASE_URL + (API_VERSION_V2) + "/events/getEventDetail.json";
    public static final String PREPARE_CART = BASE_URL + (API_VERSION) + "/orders/prepare_cart.json";
    public static final String SNP_V3_VERIFY_PASSWORD = BASE_URL + (API_VERSION_V3) + "/fans/verify_password.json";
    public static final String SNP_V3_UPDATE_PASSWORD = BASE_URL + (API_VERSION_V3) + "/fans/update_password.json";
    /**
     * update_password appears under three prefixes: /v3 on the line above, /v4 here and /v2 at the
     * end of the class. Each constant fixes which one a request reaches.
     */
    public static final String SNP_V4_UPDATE_PASSWORD = BASE_URL + (API_VERSION_V4) + "/fans/update_password.json";
    public static final String SNP_V3_VALIDATE_USER = BASE_URL + (API_VERSION_V3) + "/fans/validate_request.json";
    public static final String SNP_V3_VALIDATE_REFERRAL_CODE = BASE_URL + (API_VERSION_V3) + "/fans/validate_referral.json";
    public static final String SNP_V3_REQUEST_OTP = BASE_URL + (API_VERSION_V3) + "/fans/request_otp.json";
    public static final String SNP_V3_VERIFY_OTP = BASE_URL + (API_VERSION_V3) + "/fans/verify_otp.json";
    public static final String SNP_V3_RESEND_OTP = BASE_URL + (API_VERSION_V3) + "/fans/retry_otp.json";
    public static final String SNP_V3_COMPLETE_ACCOUNT = BASE_URL + (API_VERSION_V3) + "/fans/complete_account.json";
    /**
     * Named V3 but built with API_VERSION_V2, so it resolves to BASE_URL +
     * "/v2/fans/verify_mobile_email.json".
     */
    public static final String SNP_V3_VERIFY_MOBILE_EMAIL_VIA_OTP = BASE_URL + (API_VERSION_V2) + "/fans/verify_mobile_email.json";
    public static final String SNP_V2_SEND_OTP = BASE_URL + (API_VERSION_V2) + "/fans/send_mobile_email_otp.json";
    public static final String SNP_V3_FORGOT_PASSWORD = BASE_URL + (API_VERSION_V3) + "/fans/forgot_password.json";
    public static final String SNP_V3_VERIFY_PHONE_EMAIL_FOR_SOCIAL_ACCOUNT = BASE_URL + (API_VERSION_V3) + "/fans/check_account.json";
    public static final String SNP_V3_LINK_SOCIAL_ACCOUNT = BASE_URL + (API_VERSION_V3) + "/fans/link_account.json";
    /**
     * From here to the end of the class, every URL uses the /v2 prefix.
     */
    public static final String SNP_V2_MERGE_FAN_DATA = BASE_URL + (API_VERSION_V2) + "/fans/merge_account.json";
    public static final String SNP_V2_RETRIEVE_FAN_DATA = BASE_URL + (API_VERSION_V2) + "/fans/get_mergeup_account_profile.json";
    public static final String SNP_V2_FAN_DETAIL_UPDATE = BASE_URL + (API_VERSION_V2) + "/fans/account_key_update.json";
    public static final String SNP_V2_FAN_STATUS = BASE_URL + (API_VERSION_V2) + "/fans/fan_status.json";
    public static final String SNP_V2_UPDATE_PASSWORD = BASE_URL + (API_VERSION_V2) + "/fans/update_password.json";

}
