package com.galnevel.user.helper;

/**
 * The rows of the profile screen, each naming the screen it opens.
 */
public enum ListType {
	EDIT_PROFILE, NOTIFICATIONS, REFER_AND_EARN, MOBILE_VERIFICATION, EMAIL_VERIFICATION, MERGED_ACCOUNT,
	SPEND_BASED_LOYALTY_LINK, WALLET_MONEY_LINK, QR_SCAN_LINK, SUBSCRIPTIONS, NOTIFICATION_SETTINGS
}
