package com.priraro.mangoplus.ui;

/**
 * Told when the left compound drawable of a ClearEditText is tapped.
 */
public interface DrawableClickListener {

    public void onLeftDrawableClick();

}
