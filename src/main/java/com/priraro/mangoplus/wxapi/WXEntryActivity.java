/*
 * Receives the WeChat requests routed by the handler base class. An app-message request relaunches
 * this app through its launch intent, and an incoming app-extend message is shown as a short toast
 * of its extInfo.
 */
package com.priraro.mangoplus.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	public WXEntryActivity() {
		super();
	}

	/**
	 * 处理微信发出的向第三方应用请求app message
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 启动本应用
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Null messages, null media and any media type other than WXAppExtendObject are ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			// 微信到我们界面发消息
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
