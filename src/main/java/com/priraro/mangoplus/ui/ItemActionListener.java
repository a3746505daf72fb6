/*
 * Three item actions a menu or dialog can trigger: primary, share and edit.
 */
package com.priraro.mangoplus.ui;

public interface ItemActionListener {

    public void onPrimary();

    public void onShare();

    public void onEdit();

}
