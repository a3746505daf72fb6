/*
 * Content observer for the V2 phone screen. It logs under the "xixi" tag, then finishes the
 * activity on any change notification, whatever selfChange is. Notifications arrive on the handler
 * passed to the constructor.
 */
package com.priraro.mangoplus.register;

import android.database.ContentObserver;
import android.os.Handler;

import com.priraro.mangoplus.utils.LogUtils;

class RegisterPhoneV2SmsObserver extends ContentObserver {
  final RegisterPhoneActivityV2 activity;

  RegisterPhoneV2SmsObserver(RegisterPhoneActivityV2 activity,
      Handler handler) {
    super(handler);
    this.activity = activity;
  }

  public void onChange(boolean selfChange) {
    LogUtils.info("xixi", "RegisterPhoneActivityV2.java onChange");
    this.activity.finish();
  }
}
