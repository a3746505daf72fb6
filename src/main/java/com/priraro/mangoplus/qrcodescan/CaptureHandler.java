/*
 * Receives the delayed code-13 messages that the scan activity posts after rejecting a result, and
 * triggers a new decode attempt.
 */
package com.priraro.mangoplus.qrcodescan;

import android.os.Handler;
import android.os.Message;

/**
 * 自定义handler，收到消息后重新开始预览与解码
 */
class CaptureHandler extends Handler {
    final MipcaActivityCapture activity;

    CaptureHandler(final MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 13:
                // This handler is null after onPause, so a message that arrives late is dropped.
                if (activity.handler != null) {
                    activity.handler.restartPreviewAndDecode();
                }
                break;
        }
    }
}
