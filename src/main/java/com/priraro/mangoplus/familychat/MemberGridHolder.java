/*
 * Caches the views of one four-cell grid row so getView can rebind a recycled row without
 * searching the layout again. Slot N of each group (avatar, delete badge, name) belongs to column
 * N-1 in bindCell, so all three groups must stay in the same order as the layout ids image_src_N,
 * image_del_N and name_N.
 */
package com.priraro.mangoplus.familychat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;

public class MemberGridHolder {

	final ChatCircleInfoActivity activity;

	/**
	 * The avatar is also the click target for its cell.
	 */
	ImageView avatar1, avatar2, avatar3, avatar4;
	ImageView  deleteIcon1, deleteIcon2, deleteIcon3, deleteIcon4;
	TextView nameView1, nameView2, nameView3, nameView4;

	public MemberGridHolder(ChatCircleInfoActivity activity, View view) {

		this.activity = activity;

		avatar1 = (ImageView) view.findViewById(R.id.image_src_1);
		avatar2 = (ImageView) view.findViewById(R.id.image_src_2);
		avatar3 = (ImageView) view.findViewById(R.id.image_src_3);
		avatar4 = (ImageView) view.findViewById(R.id.image_src_4);

		deleteIcon1 = (ImageView) view.findViewById(R.id.image_del_1);
		deleteIcon2 = (ImageView) view.findViewById(R.id.image_del_2);
		deleteIcon3 = (ImageView) view.findViewById(R.id.image_del_3);
		deleteIcon4 = (ImageView) view.findViewById(R.id.image_del_4);

		nameView1 = (TextView) view.findViewById(R.id.name_1);
		nameView2 = (TextView) view.findViewById(R.id.name_2);
		nameView3 = (TextView) view.findViewById(R.id.name_3);
		nameView4 = (TextView) view.findViewById(R.id.name_4);

	}

}
