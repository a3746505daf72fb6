/*
 * Declares one no-argument callback method, onAction, for implementers to run.
 */
package com.priraro.mangoplus.singlechat;

public abstract interface ActionCallback {

    public abstract void onAction();
}
