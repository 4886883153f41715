package com.galnevel.user.helper;

/**
 * What an OTP screen verifies. Screens pass it on as ordinal() under KEY_OTP_ACTION and read it
 * back through values(), so reordering these constants changes what a passed value means.
 */
public enum OTPAction {
	SIGNUP, LOGIN, FORGOT_PASSWORD, VERIFY_POST_LOGIN, VERIFY_POST_LOGIN_WITH_EMPTY_DATA, UPDATE_KEY
}
