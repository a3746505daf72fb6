/*
 * Shows the splash layout and, after splashDelay milliseconds, hands control to SplashNavigator,
 * which opens the login screen and finishes this activity.
 */
package com.priraro.mangoplus.mainframe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.priraro.mangoplus.R;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {
	private final int splashDelay = 500;// 欢迎界面停留时间（毫秒）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		new Handler().postDelayed(
				new SplashNavigator(this), splashDelay);

	}
}
