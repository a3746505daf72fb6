// Stand-in for ShareSDK's WXMediaMessage: a message that WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** The message's content. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
