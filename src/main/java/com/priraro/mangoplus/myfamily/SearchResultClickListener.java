package com.priraro.mangoplus.myfamily;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Applies a tapped search result: hides the keyboard, closes the search panel, moves the chosen
 * result to the top and selects it.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final CoordinateCircleActivity activity;

    SearchResultClickListener(CoordinateCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        activity.topView.setVisibility(View.GONE);
        activity.nameEditText.setVisibility(View.VISIBLE);
        if (activity.rightText.getVisibility() == View.INVISIBLE) {
            activity.rightText.setVisibility(View.VISIBLE);
        }

        // After this assignment both fields name the same list, so the reorder below changes
        // topPoiItems too.
        activity.poiItems = activity.topPoiItems;
        // move the chosen result to the top of the list
        activity.poiItems.add(0, activity.poiItems.remove(position));

        // Example: tapping position 2 of [A, B, C, D] gives [C, A, B, D]. Index 0 then marks and
        // selects C.
        activity.topAdapter.setItems(activity.poiItems, 0);
        activity.topAdapter.notifyDataSetChanged();

        activity.selectPoiItem(0);
    }
}
