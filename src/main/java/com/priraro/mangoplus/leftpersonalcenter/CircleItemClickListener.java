/*
 * Opens the circle details screen for the tapped row. The circle id of that row in the activity's
 * circleList goes in as the "circle_id" extra.
 */
package com.priraro.mangoplus.leftpersonalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priraro.mangoplus.circleinfo.CircleInfoActivity;
import com.priraro.mangoplus.db.dbmodel.CircleVo;

class CircleItemClickListener implements AdapterView.OnItemClickListener {
	final CircleListAcitvity activity;
	
	CircleItemClickListener(CircleListAcitvity acitvity) {
		this.activity = acitvity;
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long pos) {
		Intent intent = new Intent(activity, CircleInfoActivity.class);
		intent.putExtra("circle_id", ((CircleVo) activity.circleList.get(position)).getCircle_id());
		// The result comes back to the activity's onActivityResult under request code 8.
		activity.startActivityForResult(intent, 8);
	}
}
