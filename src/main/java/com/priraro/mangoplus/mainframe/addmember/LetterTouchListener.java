/*
 * Connects the letter index bar to the contact list. It jumps the list to the first row of a
 * touched section and shows the letter in an overlay, and hides the overlay on release.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.view.View;

import com.priraro.mangoplus.utils.LogUtils;

class LetterTouchListener implements LetterListener {

    final ContactsActivity activity;

    LetterTouchListener(final ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideLetterOverlay() {

        activity.overlayView.setVisibility(View.GONE);
    }

    @Override
    public void onLetterChanged(String letter, float letterListView, float heightOfItem) {

        LogUtils.debug(ContactsActivity.TAG, "onTouchingLetterChanged : "
                + letter);
        // telsInCircleMap is filled by the ContactsAdapter constructor. A letter with no section
        // gets no entry, so the list does not move and the overlay is not shown. Only the letter
        // is used; the two float arguments do not affect the jump.
        Integer position = (Integer) activity.telsInCircleMap.get(letter);
        if (null != position) {
            int index = ((Integer) activity.telsInCircleMap
                    .get(letter)).intValue();
            activity.listView.setSelection(index);
            activity.overlayView.setText(letter);
            activity.overlayView.setVisibility(View.VISIBLE);
        }
    }

}
