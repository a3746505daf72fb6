/*
 * Turns a tap on a message action into navigation, branching on the item's action string. BROWSER
 * opens the item's url in an external viewer, and WEBVIEW opens it in WebViewActivity. The LOGIN_
 * variants first wrap that url in the server's /mp/account/jump endpoint together with the stored
 * user_id and token. Any other action value makes the tap do nothing.
 */
package com.priraro.mangoplus.mainframe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.message.ActionData;
import com.priraro.mangoplus.commview.WebViewActivity;
import com.priraro.mangoplus.utils.AppUtils;
import com.priraro.mangoplus.utils.PreferenceHelper;

import org.bugaxx.util.StringTools;

class ActionClickListener implements View.OnClickListener {

	/**
	 * Supplies the Context used both to read the stored credentials and to start every activity
	 * below.
	 */
	private final MessageCenterAdapter holder;

	/**
	 * Its action picks the branch, and its url and title feed the intents.
	 */
	private final ActionData item;

	ActionClickListener(MessageCenterAdapter holder, ActionData item) {
		this.holder = holder;
		this.item = item;
	}

	public void onClick(View v) {
		if ("BROWSER".equals(this.item.action)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(this.item.url);
			intent.setData(content_url);
			holder.getContext().startActivity(intent);
		} else if ("LOGIN_BROWSER".equals(this.item.action)) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");

			// Alternating key/value pairs: user_id and token read from preferences, fixed
			// operation ids 1 and 10, and the target url last. That gives five pairs appended to
			// host + /mp/account/jump.
			Object[] paramterArray = new Object[] {
					"user_id",
					PreferenceHelper
							.getInstance()
							.getStringOrEmpty(holder.getContext(), "user_id"),
					"token",
					PreferenceHelper
							.getInstance()
							.getStringOrEmpty(holder.getContext(), "token"),
					"from_client_operation_id", 1,
					"to_client_operation_id", 10, "url", this.item.url };
			String url = AppUtils.getServerHost(KidWatchApplication.getAppContext())
					+ "/mp/account/jump";
			// Both LOGIN_ branches build the same url, so a change to the pairs or the path must
			// be made in both places.
			url = StringTools.addParamsToUrl(url, paramterArray);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			holder.getContext().startActivity(intent);
		} else if ("WEBVIEW".equals(this.item.action)) {
			Intent intent = new Intent(holder.getContext(),
					WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", this.item.url);
			bundle.putString("title", this.item.title);
			Log.i("xixi", "WEBVIEW url = " + this.item.url);
			intent.putExtras(bundle);
			holder.getContext().startActivity(intent);
		} else if ("LOGIN_WEBVIEW".equals(this.item.action)) {
			Intent intent = new Intent(holder.getContext(),
					WebViewActivity.class);

			Object[] paramterArray = new Object[] {
					"user_id",
					PreferenceHelper
							.getInstance()
							.getStringOrEmpty(holder.getContext(), "user_id"),
					"token",
					PreferenceHelper
							.getInstance()
							.getStringOrEmpty(holder.getContext(), "token"),
					"from_client_operation_id", 1,
					"to_client_operation_id", 10, "url", this.item.url };
			String url = AppUtils.getServerHost(KidWatchApplication.getAppContext())
					+ "/mp/account/jump";
			url = StringTools.addParamsToUrl(url, paramterArray);
			Bundle bundle = new Bundle();
			// the full url carries the token, so only the target url is logged
			Log.i("xixi", "LOGIN_WEBVIEW url = " + this.item.url);
			// Unlike WEBVIEW, the page handed to WebViewActivity is the jump url rather than
			// item.url, while the title still comes from the item.
			bundle.putString("url", url);
			bundle.putString("title", this.item.title);
			intent.putExtras(bundle);
			holder.getContext().startActivity(intent);
		}
	}
}
