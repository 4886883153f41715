package com.galnevel.utilities.otphelper;

/**
 * Receives the one-time password that SMSListener takes from an incoming SMS.
 */
public interface OTPListener
{

	void onOTPReceived(String otp);
}
