/*
 * Callback that receives the index of a selected entry.
 */
package com.priraro.mangoplus.ui;

public interface IndexSelectListener {

    void onIndexSelected(int index);

}
