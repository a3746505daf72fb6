/*
 * Callback pair notified when something is shown or hidden.
 */
package com.priraro.mangoplus.ui;

public interface ShowHideListener {

    public void onShow();

    public void onHide();

}
