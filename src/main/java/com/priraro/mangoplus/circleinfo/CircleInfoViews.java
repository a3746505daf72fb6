/*
 * Holds the circle-info screen's name label and four linear layouts, all looked up once in the
 * constructor from the given root view. The root view must already be inflated from a layout that
 * has these ids, or the fields end up null.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class CircleInfoViews {
    final CircleInfoActivity circleActivity;
	LinearLayout familyNameLayout;
	LinearLayout erLayout;
	LinearLayout permissionLayout;
    LinearLayout changePermissionsLayout;
	TextView nameView;

    public CircleInfoViews(CircleInfoActivity circleActivity , View rootView) {
        this.circleActivity = circleActivity;
        nameView = (TextView) rootView.findViewById(R.id.text_name);
        familyNameLayout = (LinearLayout) rootView.findViewById(R.id.famly_name_lin);
        erLayout = (LinearLayout) rootView.findViewById(R.id.er_lin);
        permissionLayout = (LinearLayout) rootView.findViewById(R.id.permission_lin);
        changePermissionsLayout = (LinearLayout) rootView.findViewById(R.id.change_permissions);
    }
}
