/*
 * Receives incoming SMS broadcasts and pulls a four-character verification code out of messages
 * that carry the bracketed app tag. It stores the code under the "sms" preference and calls
 * notifyDataChanged with "sms". Each PDU is decoded separately, so every matching part writes its
 * own code and the last one wins.
 */
package com.priraro.mangoplus.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import java.util.ArrayList;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    private static final String mAction = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
    	ArrayList<String> list = new ArrayList<String>();
        if (intent != null){
            Bundle bundle = intent.getExtras();

            StringBuilder body = new StringBuilder();
            // Only the SMS_RECEIVED action with extras is handled; other intents fall through with
            // no effect.
            if (mAction.equals(intent.getAction()) && bundle != null) {

                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus == null) {
                    return;
                }
                SmsMessage[] msg = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    // Entries that are not byte arrays, or that fail to decode, are skipped rather
                    // than ending the loop.
                    if (!(pdus[i] instanceof byte[])) {
                        continue;
                    }
                    msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    if (msg[i] == null) {
                        continue;
                    }
                    String messageBody = msg[i].getDisplayMessageBody();

                    if (messageBody != null && messageBody.contains("【芒果家】")) {
                    	// The code starts four characters after the start of the three-character
                    	// marker "验证码" (verification code), which skips one separator character.
                    	int firstIndex = messageBody.indexOf("验证码");
                    	if (firstIndex < 0) {
                    		continue;
                    	}
                    	int secondIndex = firstIndex + 4;
                    	// Four characters must follow that point: with the marker at index 10,
                    	// indices 14 to 17 are taken, so the body must be at least 18 characters
                    	// long.
                    	if (secondIndex + 4 > messageBody.length()) {
                    		continue;
                    	}
                    	
                    	String smsCode = messageBody.substring(secondIndex, secondIndex + 4);
                    	PreferenceHelper.getInstance().putAll(context, new Object[]{smsCode}, new String[]{"sms"});
                    	AppUtils.getInstance().notifyDataChanged(context, "sms");
                    }
                }
            }
        }
    }
}
