/*
 * Caches the views of one member-grid row, which has four cells, each made of an avatar, a
 * delete/founder badge and a name. The number in each field name matches column offset minus one
 * in MemberGridAdapter.bindCell, for example avatar1 is offset 0. The lookups run once, when a row
 * is inflated, and the holder is then reused through the view tag.
 */
package com.priraro.mangoplus.circleinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class GridRowViewHolder {
    final CircleInfoActivity activity;

    ImageView avatar1;
    ImageView avatar2;
    ImageView avatar3;
    ImageView avatar4;
    ImageView deleteIcon1;
    ImageView deleteIcon2;
    ImageView deleteIcon3;
    ImageView deleteIcon4;
    TextView nameText4;
    TextView nameText3;
    TextView nameText2;
    TextView nameText1;

    public GridRowViewHolder(CircleInfoActivity activity, View convertView) {
	this.activity = activity;
	// The ids image_src_n, image_del_n and name_n must match the cell order in
	// item_numbers_four_lin for clicks to reach the right member.
	avatar1 = (ImageView) convertView.findViewById(R.id.image_src_1);
	avatar2 = (ImageView) convertView.findViewById(R.id.image_src_2);
	avatar3 = (ImageView) convertView.findViewById(R.id.image_src_3);
	avatar4 = (ImageView) convertView.findViewById(R.id.image_src_4);
	deleteIcon1 = (ImageView) convertView.findViewById(R.id.image_del_1);
	deleteIcon2 = (ImageView) convertView.findViewById(R.id.image_del_2);
	deleteIcon3 = (ImageView) convertView.findViewById(R.id.image_del_3);
	deleteIcon4 = (ImageView) convertView.findViewById(R.id.image_del_4);
	nameText1 = (TextView) convertView.findViewById(R.id.name_1);
	nameText2 = (TextView) convertView.findViewById(R.id.name_2);
	nameText3 = (TextView) convertView.findViewById(R.id.name_3);
	nameText4 = (TextView) convertView.findViewById(R.id.name_4);
    }

}
