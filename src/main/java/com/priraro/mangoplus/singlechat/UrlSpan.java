package com.priraro.mangoplus.singlechat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.priraro.mangoplus.commview.WebViewActivity;

class UrlSpan extends ClickableSpan {
	final SingleIMActivity activity;
	String url;
	TextPaint paint = null;

	public UrlSpan(SingleIMActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = new Intent(activity, WebViewActivity.class);   
		Bundle mBundle = new Bundle();   
		System.out.println("------->text" + url);   
		if (url.charAt(0) != 'h') {
			url = "https://" + url;
		}
        // The prefixed value is stored back into the field, so later clicks reuse it and do not
        // add the prefix twice.
        mBundle.putString("url", url);   
        mIntent.putExtras(mBundle);
		activity.startActivity(mIntent);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// The link color is set and then applied as the text color, with the default underline.
		paint.linkColor = Color.parseColor("#00648f");
		super.updateDrawState(paint);
	}
}
