/*
 * Single no-argument callback that a caller runs when some action fires.
 */
package com.priraro.mangoplus.ui;

public interface ActionCallback {

    public void onAction();

}
