/*
 * Reads incoming SMS for FindPwdByPhoneSecondStepTwo by joining the bodies of all message parts.
 * If the text starts with the signature string, it puts the rest into the owner's code field and
 * stops the countdown.
 */
package com.priraro.mangoplus.findpwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.priraro.mangoplus.utils.LogUtils;

class SmsReceiver extends BroadcastReceiver {

	final FindPwdByPhoneSecondStepTwo owner;

	SmsReceiver(FindPwdByPhoneSecondStepTwo owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.verbose("TAG", ">>>>>>>onReceive start>>>>>>>");

		StringBuilder smsBody = new StringBuilder();
		StringBuilder smsNumber = new StringBuilder();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Each pdu is one part of a message that may be split, so bodies are appended in order
			// before matching.
			Object[] myOBJpdus = (Object[]) bundle.get("pdus");
			SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
			for (int i = 0; i < myOBJpdus.length; i++) {
				byte[] buffer = (byte[]) myOBJpdus[i];
				messages[i] = SmsMessage.createFromPdu(buffer);
			}
			for (SmsMessage message : messages) {
				smsBody.append(message.getDisplayMessageBody());
				smsNumber.append(message.getDisplayOriginatingAddress());
			}

			String body = smsBody.toString().trim();

			LogUtils.verbose("TAG", "SmsRecevier: smsNumber=" + smsNumber.toString());

			// 短信以签名开头时，签名后的内容即为验证码
			if (body != null && body.startsWith("【Sample】")) {
				// Example: a body of 【Sample】1234 splits into an empty string and 1234, so the
				// code entered is 1234.
				String authtext = body.split("【Sample】")[1];
				owner.codeInput.setText(authtext);
				owner.stopCountdown();
				// Stops further delivery of this broadcast once the code has been used.
				abortBroadcast();
			}
		}

	}

}
