/*
 * Finds a name text and four linear layouts in the given view and keeps them with the owning
 * activity.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class ChatCircleInfoHolder {


	// 圈名布局
	LinearLayout familyNameLayout;
	LinearLayout erLayout;
	// 权限布局
	LinearLayout permissionLayout;
	TextView nameText;
	LinearLayout changePermissionsLayout;
	final ChatCircleInfoActivity activity;

	public ChatCircleInfoHolder(ChatCircleInfoActivity activity, View convsertview)
	{
		this.activity = activity;

		// Each cast assumes the id has that widget type in the passed view: a wrong type throws
		// ClassCastException, and a missing id leaves the field null.
		this.nameText = ((TextView)convsertview.findViewById(R.id.text_name));
		// 圈名布局
		this.familyNameLayout = ((LinearLayout)convsertview.findViewById(R.id.famly_name_lin));
		this.erLayout = ((LinearLayout)convsertview.findViewById(R.id.er_lin));
		// 权限布局
		this.permissionLayout = ((LinearLayout)convsertview.findViewById(R.id.permission_lin));
		// 权限设置布局
		this.changePermissionsLayout = ((LinearLayout)convsertview.findViewById(R.id.change_permissions));
	}
}
