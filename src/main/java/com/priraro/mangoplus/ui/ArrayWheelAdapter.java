/*
 * WheelAdapter over a String array that starts empty, with a fixed maximum text length of 5.
 */
package com.priraro.mangoplus.ui;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter implements WheelAdapter {

    // items
    private String items[] = new String[0];

    @Override
    public String getItem(int index) {
        // With the empty array, getItem(0) fails this check against a count of 0 and returns null
        // instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            return items[index];
        }
        return null;
    }

    public String[] getItems() {
        return items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaxTextLength() {
        return 5;
    }
}
