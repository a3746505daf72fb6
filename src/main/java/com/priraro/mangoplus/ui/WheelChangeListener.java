/*
 * Callback for a wheel's value change, giving the wheel and its old and new values.
 */
package com.priraro.mangoplus.ui;

public interface WheelChangeListener {

    public void onWheelChanged(WheelView wheel, int oldValue, int newValue);

}
