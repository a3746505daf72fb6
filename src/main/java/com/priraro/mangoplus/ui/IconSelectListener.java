/*
 * Callback that receives the index of the icon the user picked.
 */
package com.priraro.mangoplus.ui;

public interface IconSelectListener {

    public void onIconSelected(int index);

}
