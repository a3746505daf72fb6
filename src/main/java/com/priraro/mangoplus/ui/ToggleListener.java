/*
 * Callback pair for something that switches between open and closed states.
 */
package com.priraro.mangoplus.ui;

public interface ToggleListener {
    public void onOpen();

    public void onClose();
}
