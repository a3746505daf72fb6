/*
 * Single-method callback fired when the user confirms, with no data passed back.
 */
package com.priraro.mangoplus.ui;

public interface ConfirmCallback {

    public void onConfirm();

}
