/*
 * Click handler for one icon in IconSelectorView. It clears the first previously selected icon and
 * marks the tapped one selected.
 */
package com.priraro.mangoplus.ui;

import android.view.View;

class IconClickListener implements View.OnClickListener {

    final IconSelectorView iconSelector;

    final int index;

    IconClickListener(IconSelectorView iconSelector, int index) {
        this.iconSelector = iconSelector;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        IconSelectorView.IconView icon = (IconSelectorView.IconView) v;
        // This returns early, so reselecting the current icon or tapping a dimmed one changes
        // nothing and fires no callback.
        if (icon.selected || icon.dimmed) {
            return;
        }
        for (int i = 0; i < iconSelector.getChildCount(); i++) {
            IconSelectorView.IconView iterating = (IconSelectorView.IconView) iconSelector.getChildAt(i);
            if (iterating.selected) {
                iterating.selected = false;
                iterating.invalidate();
                // The listener gets this icon's index only when some other icon was selected
                // before; a first selection does not notify it.
                iconSelector.listener.onIconSelected(index);
                break;
            }
        }
        // This is set after the loop so the search finds the old selection rather than this icon.
        icon.selected = true;
        icon.invalidate();
    }

}
