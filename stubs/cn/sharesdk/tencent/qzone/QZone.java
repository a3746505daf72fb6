// Stand-in for ShareSDK's QZone platform (see cn.sharesdk.framework.Platform): QQ is not installed.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
