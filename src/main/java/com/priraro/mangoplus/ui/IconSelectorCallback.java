/*
 * No-op IconSelectListener bound to a selector; selections reported to it are discarded.
 */
package com.priraro.mangoplus.ui;

class IconSelectorCallback implements IconSelectListener {

    final IconSelectorView selector;

    IconSelectorCallback(IconSelectorView selector) {
        this.selector = selector;
    }

    @Override
    public void onIconSelected(int index) {
    }

}
