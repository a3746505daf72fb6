/*
 * Two-way dialog callback: confirm carries a string such as an entered password, and cancel
 * carries nothing.
 */
package com.priraro.mangoplus.ui;

public interface ConfirmCancelCallback {

    public void onConfirm(String password);

    public void onCancel();

}
