/*
 * Opens the search panel. It shows the result view with the saved topPoiItems, passing -1 as the
 * adapter's second argument, and hides the empty-result notice and the name field. It also sets
 * the search title and hides the right title action, which SearchResultClickListener makes visible
 * again.
 */
package com.priraro.mangoplus.myfamily;

import android.view.View;

import com.priraro.mangoplus.R;

class SearchClickListener implements View.OnClickListener {
    final CoordinateCircleActivity activity;

    SearchClickListener(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.topView.setVisibility(View.VISIBLE);
        activity.addressResultNullTop.setVisibility(View.GONE);
        activity.topAdapter.setItems(activity.topPoiItems, -1);
        activity.nameEditText.setVisibility(View.GONE);
        activity.topAdapter.notifyDataSetChanged();
        activity.titleText.setText(activity.getString(R.string.coordinate_circle_title_text_when_search_click));
        activity.rightText.setVisibility(View.INVISIBLE);
    }
}
