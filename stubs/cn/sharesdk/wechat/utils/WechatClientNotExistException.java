// Stand-in for ShareSDK's WechatClientNotExistException: the error of a WeChat share when WeChat is
// not installed (cn.sharesdk.onekeyshare.ShareUtils checks for it by its class name).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
