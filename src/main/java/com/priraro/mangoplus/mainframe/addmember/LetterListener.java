/*
 * Callback from the letter index bar: it reports the touched letter and a release of the touch.
 */
package com.priraro.mangoplus.mainframe.addmember;

public interface LetterListener {
    /**
     * 通知联系人索引字母改变
     */
    void onLetterChanged(String letter, float letterListView,
            float heightOfItem);

    /**
     * 手指从索引条离开后，隐藏“正在浏览”窗口
     */
    void hideLetterOverlay();
}
