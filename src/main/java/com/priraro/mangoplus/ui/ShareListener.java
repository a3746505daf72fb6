/*
 * Callbacks for each share target: QQ, Qzone, WeChat chat and WeChat Moments.
 */
package com.priraro.mangoplus.ui;

public interface ShareListener {

    public void onQq();

    public void onQzone();

    public void onWechat();

    public void onWechatMoments();

}
