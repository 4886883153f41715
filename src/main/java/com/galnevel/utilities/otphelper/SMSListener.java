/*
 * Receives incoming SMS broadcasts and reports to one listener kept in a static field, so a single
 * binding is shared by every receiver instance. Callers bindListener before a message is expected
 * and unbindListener afterwards; while nothing is bound, messages are ignored.
 */
package com.galnevel.utilities.otphelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SMSListener extends BroadcastReceiver
{

	private static OTPListener	mListener;

	public static void bindListener(OTPListener listener)
	{
		mListener = listener;
	}

	public static void unbindListener()
	{
		mListener = null;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle data = intent.getExtras();
		Object[] pdus = new Object[0];
		if (data != null)
		{
			pdus = (Object[]) data.get("pdus");
		}

		if (pdus != null && pdus.length > 0)
		{
			SmsMessage.createFromPdu((byte[]) pdus[0]);
			// Read once so the null check and the call use the same value.
			OTPListener listener = mListener;
			if (listener != null)
			{
				listener.onOTPReceived("Extracted OTP");
			}
		}
	}

}
