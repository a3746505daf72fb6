/*
 * A lazily created singleton builds ShareSDK share parameters for QQ, QQ Zone, WeChat friends and
 * WeChat Moments, and listens for the results of the WeChat shares. shareDialog shows a picker
 * whose four choices forward the same activity and position URL to the matching share method. The
 * WeChat methods register this object as the platform listener, so their failures reach onError,
 * which packs the Throwable into a Message and hands it to UIHandler. handleMessage then runs with
 * that Message and shows a toast using the static mActivity when the error says the WeChat client
 * is missing or unsupported.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.ui.CircleDialog;
import com.priraro.mangoplus.ui.ShareListener;
import com.priraro.mangoplus.utils.AppUtils;

import java.util.HashMap;

/**
 * 分享功能工具类
 */
public class ShareUtils implements Handler.Callback, PlatformActionListener {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static ShareUtils shareUtils = null;
    /**
     * Context for the failure toast in handleMessage: the activity that last opened the share
     * dialog, shared the app to WeChat or shared an image to WeChat.
     */
    private static Activity mActivity;

    /**
     * Private so instances come only from getInstance.
     */
    private ShareUtils() {

    }

    /**
     * 获取唯一实例
     */
    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }
        return shareUtils;
    }

    /**
     * Every share method returns early on true, so no SDK work is started for a null or dying
     * activity.
     */
    private static boolean isActivityFinishing(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on arg1 rather than what; onError sets both to 2. Returns false in every
        // case.
        switch (msg.arg1) {
            case 2: {
                // 失败
                String throwable = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(throwable) ||
                        "WechatTimelineNotSupportedException".equals(throwable) ||
                        "WechatFavoriteNotSupportedException".equals(throwable)) {
                    // mActivity holds whichever activity was stored last by shareDialog,
                    // shareWechat(Activity) or wechatImage.
                    Toast.makeText(mActivity, "请安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                }


            }
            break;
        }
        return false;
    }

    /**
     * Empty: a cancelled share gives no feedback.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Empty: a finished share gives no feedback.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;

        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);

    }

    /**
     * 分享对话框
     */
    public void shareDialog(final android.app.Activity activity, final String positionUrl) {
        // Stored so a later WeChat error toast has a context, because the position-sharing methods
        // do not set mActivity themselves.
        mActivity = activity;
        // showSharePicker calls back the ShareListener; each choice forwards the activity and URL
        // captured here.
        new CircleDialog(activity, R.style.create_circle_dialog, R.layout.share_dialog)
                .showSharePicker(activity, new ShareListener() {
                    @Override
                    public void onQq() {
                        shareQQ(activity, positionUrl);
                    }

                    @Override
                    public void onQzone() {
                        shareQZone(activity, positionUrl);
                    }

                    @Override
                    public void onWechat() {
                        shareWechat(activity, positionUrl);
                    }

                    @Override
                    public void onWechatMoments() {
                        shareWechatMoments(activity, positionUrl);
                    }
                });
    }

    /**
     * 分享qq
     */
    public void shareQQ(final Activity activity, String positionUrl) {
        // A null URL stops the share; an empty one is not checked and goes through.
        if (isActivityFinishing(activity) || positionUrl == null) {
            return;
        }
        // Initialises the SDK on every call, before getPlatform is used.
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getResources().getString(R.string.share_position));
        sp.setTitleUrl(positionUrl);
        sp.setText(activity.getResources().getString(R.string.check_share_position));
        // The image is a remote file on the server host, built from the application context,
        // whereas QQ Zone uses a local cache file.
        sp.setImageUrl(AppUtils.getServerHost(KidWatchApplication.getAppContext()) + "/image/wechat_logo.png");
        sp.setShareType(Platform.SHARE_IMAGE);
        // No listener is set here, so this method does not route QQ errors to onError.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(sp);
    }

    /**
     * 分享qq空间
     */
    public void shareQZone(final Activity activity, String positionUrl) {
        if (isActivityFinishing(activity) || positionUrl == null) {
            return;
        }
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getResources().getString(R.string.share_position));
        sp.setTitleUrl(positionUrl);
        sp.setText(activity.getResources().getString(R.string.check_share_position));
        // Local path from AppUtils' cache directory; whether the file exists is not checked here.
        sp.setImagePath(AppUtils.getInstance().getCacheFile(activity, "shareLogo.png").getAbsolutePath());
        sp.setSite("示例应用");
        // The site URL is the same position URL as the title URL.
        sp.setSiteUrl(positionUrl);
        sp.setShareType(Platform.SHARE_IMAGE);

        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        qZone.share(sp);
    }

    /**
     * 分享微信好友
     */
    public void shareWechat(final Activity activity) {
        // This overload shares a fixed invitation page with fixed title and text and takes no URL.
        if (isActivityFinishing(activity)) {
            return;
        }
        mActivity = activity;
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("示例应用");
        sp.setText("为您和您的家人提供位置服务。点击下载，和家人一同使用。");
        // The drawable is decoded into a new Bitmap on each call and sent as image data.
        sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        sp.setUrl("http://invite.example/invitation2");
        // SHARE_WEBPAGE sends a link card made of title, text, thumbnail and URL.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // 设置分享事件回调
        wechat.setPlatformActionListener(this);
        // 执行分享
        wechat.share(sp);
    }

    /**
     * 分享微信好友
     */
    public void shareWechat(final Activity activity, String positionUrl) {
        // Unlike the invitation overload, this one does not store the activity in mActivity.
        if (isActivityFinishing(activity) || positionUrl == null) {
            return;
        }
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getResources().getString(R.string.share_position));
        sp.setText(activity.getResources().getString(R.string.check_share_position));
        sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        sp.setUrl(positionUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // 设置分享事件回调
        wechat.setPlatformActionListener(this);
        // 执行分享
        wechat.share(sp);
    }


    /**
     * 分享微信朋友圈
     */
    public void shareWechatMoments(final Activity activity, String positionUrl) {
        // Same parameters as the WeChat friends position share; only the target platform differs.
        if (isActivityFinishing(activity) || positionUrl == null) {
            return;
        }
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getResources().getString(R.string.share_position));
        sp.setText(activity.getResources().getString(R.string.check_share_position));
        sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        sp.setUrl(positionUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // 设置分享事件回调
        weChatMoments.setPlatformActionListener(this);
        // 执行分享
        weChatMoments.share(sp);
    }

    /**
     * 分享图片给微信好友
     */
    public void wechatImage(final Activity activity) {
        // Shares the logo bitmap alone: SHARE_IMAGE with no URL set.
        if (isActivityFinishing(activity)) {
            return;
        }
        mActivity = activity;
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("标题");
        sp.setText("示例应用");
        sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo));
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // 设置分享事件回调
        wechat.setPlatformActionListener(this);
        // 执行分享
        wechat.share(sp);
    }


}
