/*
 * Runs a place search from the search field's text. Empty text does nothing, and text made only of
 * spaces shows the existing result list. Otherwise the progress view appears and searchPoi is
 * called with null and the trimmed text.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;

import com.priraro.mangoplus.ui.ActionCallback;

class SearchSubmitCallback implements ActionCallback {
    final CoordinateCircleActivity activity;

    SearchSubmitCallback(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        String searchStr = activity.searchEditText.getText().toString();
        if ((searchStr != null) && (!"".equals(searchStr))) {
            String city = searchStr.trim();
            if ("".equals(city)) {
                activity.topListView.setVisibility(View.VISIBLE);
            }else {
                activity.progressContainerTop.setVisibility(View.VISIBLE);
                activity.searchPoi(null, city);
            }
        }
    }
}
