/*
 * Collects the shared string keys for Bundle and Intent extras, so the code that puts a value and
 * the code that reads it use the same literal. Interface fields are implicitly public static
 * final, so they can be referenced without an instance or an implementing class. A Bundle stores
 * the value, not the constant name, and no two constants here share a value, so none can overwrite
 * another in the same Bundle.
 */
package com.galnevel.utilities;

/**
 * Holds commonly used Bundle keys
 */

public interface BundleKeys {

    String BUNDLE_URL = "bundle_url";
    String BUNDLE_OUTLET_TABLE_DATA = "outlet_table_data";
    String BUNDLE_HOLDER_TOPBAR = "hometop_bar";
    String BUNDLE_HOLDER_ICONLAYOUT = "icon_layout";
    /**
     * BaseAPIController.handleNetworkError puts the error message under this key in its local
     * broadcasts; the message is an empty string when the response body has no readable message.
     */
    String BUNDLE_MESSAGE = "message";
    String BUNDLE_LOCATION_ID = "location_id";
    String BUNDLE_ORDER_ID = "order_id";
    String BUNDLE_LOCATION_ARRAY_APPLICABLE = "bundle_location_applicable";
    String BUNDLE_MENU_CONDITION = "menu_condition";
    String BUNDLE_REFERRAL_CODE = "referral_code";
    String BUNDLE_REFER_EARN_FOR_MONEY = "BUNDLE_REFER_EARN_FOR_MONEY";
    String BUNDLE_LOCATION_ARRAY = "bundle_location_array";
    String BUNDLE_TXN_ID = "txn_id";
    String BUNDLE_INVOICE_URL = "invoice_url";


    /**
     * Values here mix lowercase and uppercase; Bundle lookups are case-sensitive, so readers must
     * use the constant rather than retyping the literal.
     */
    String BUNDLE_HOLDER_NAV_STACK = "navigation_stack";
    String NAVIGATION_UI_COMMAND = "NAVIGATION_UI_COMMAND";
    String NAVIGATION_DATA = "NAVIGATION_DATA";
    String BUNDLE_HOME_TAB_DATA = "HOME_TAB_DATA";
    String BUNDLE_TAB_DATA = "BUNDLE_TAB_DATA";
    String BUNDLE_SECTION_LIST = "SECTION_LIST";
    String BUNDLE_SECTION_DATA = "section_data";
    String BUNDLE_PRE_SELECTED_ADDRESS = "PRE_SELECTED_ADDRESS";
    String BUNDLE_IS_FROM_GCM = "IS_FROM_GCM";
    String BUNDLE_DATA = "data";
    String BUNDLE_RESPONSE_DATA = "BUNDLE_RESPONSE_DATA";
    String BUNDLE_URBAR_DATA = "bundle_urbar_data";
    String BUNDLE_URBAR_CATEGORY_DATA = "bundle_urbar_category_data";
    String BUNDLE_URBAR_CATEGORY_POSITION = "bundle_urbar_category_position";
    /**
     * "location" is a separate key from BUNDLE_LOCATION_ID, so a value put under one is not found
     * under the other.
     */
    String BUNDLE_LOCATION = "location";

    String LOGIN_ID = "login_id";
    String BUNDLE_MOBILE = "mobile";
    String BUNDLE_NAME = "name";
    String BUNDLE_REDEMPTION_TYPE = "REDEMPTION_TYPE";
    String BUNDLE_REDEMPTION_POINT_LABEL = "BUNDLE_REDEMPTION_POINT_LABEL";
    String BUNDLE_TYPE = "type";
    String BUNDLE_QTY = "selected_qty";
    String EVENT_ID = "event_id";
    String BUNDLE_MEMBERSHIP_ID = "membership_id";
    String BUNDLE_TIME = "date_time";
    String BUNDLE_SCREEN_ID = "screen_id";
    String BUNDLE_RECORD_ID = "record_id";
    String BUNDLE_DATE = "date";
    /**
     * This key is separate from BUNDLE_MOBILE ("mobile"); each one only returns what was stored
     * under its own value.
     */
    String BUNDLE_MOBILE_NO = "mobile_no";
    String BUNDLE_PLAN_ID = "plan_id";
    String BUNDLE_IS_PAST_ORDER = "past_order";
    String BUNDLE_EMAIL = "email";
    String BUNDLE_BMI_VALUE = "BMI_VALUE";
    String BUNDLE_PREORDER_ENABLED = "preorder_enabled";
    String BUNDLE_BMI_ENABLED = "bmi_enabled";
    String BUNDLE_COUNTRY_CODE = "country_code";
    String BUNDLE_OPEN_AS_INFO_SCREEN = "from_info_screen";
    String BUNDLE_PREFILLED_MONEY = "BUNDLE_PREFILLED_MONEY";
    String BUNDLE_TAB_TO_OPEN = "bundle_open_tab";
    String BUNDLE_ANIMATION_TYPE = "animation_type";
    String BUNDLE_COMING_FROM_CART = "is_coming_from_cart";
    String BUNDLE_LAST_SCREEN = "bundle_last_screen";

    String BUNDLE_UTM_DATA = "utm_data";
    String BUNDLE_LOCAL_HOMETAB = "hometab_local";

    String BUNDLE_FROM_DYNAMIC_LINK = "from_dynamic_link";
    String BUNDLE_DEFAULT_FILTER = "filter_value";
    /**
     * The stored value and the constant name read differently, so both sides must go through this
     * constant to agree.
     */
    String BUNDLE_SHOW_LOGIN_FEATURE_ALERT = "bundle_hide_login_feature_alert";
    String BUNDLE_VERIFICATION_TYPE = "VERIFICATION_TYPE";
    String BUNDLE_VOUCHER_DATA = "voucher_data";
    String BUNDLE_FORCE_LOAD = "bundle_force_load";
    String BUNDLE_NORMAL_BACK = "bundle_normal_back";
    String BUNDLE_URBAR_REWARD = "bundle_urbar_reward";
    String BUNDLE_IS_EDIT_PROFILE = "is_edit_profile";
    String BUNDLE_CATALOGUE_ORDER_TYPE = "catalogue_order_type";
    String BUNDLE_SUBSCRIPTION_DATA = "subscription_data";
    String KEY_OTP_ACTION = "KEY_OTP_ACTION";
    String BUNDLE_SUBSCRIPTION_WEEK_DATA = "subscription_week_data";
    String BUNDLE_RENEW = "renew_plan";
    String BUNDLE_REDEMPTION_REWARD_LIST = "BUNDLE_REDEMPTION_REWARD_LIST";
    String BUNDLE_OPEN_INSIDE_NAVIGATION = "OPEN_INSIDE_NAVIGATION";
}
