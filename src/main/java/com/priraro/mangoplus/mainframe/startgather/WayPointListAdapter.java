/*
 * Renders each waypoint row with its name, creator nickname, an expiry label and a chosen marker.
 * Recycled rows are reused through a tagged view holder. The nickname is looked up for each row
 * from the circle member table by creator and circle id.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dao.CircleMemberDao;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dbmodel.CircleMemberVo;
import com.priraro.mangoplus.db.dbmodel.WayPointListVo;

import java.util.List;

import org.bugaxx.util.DatetimeUtil;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WayPointListAdapter extends ArrayAdapter {
	// Row layout id passed as the constructor's resource argument and inflated for each new row.
	private int layoutResId;
	private List items;
	private Context context;

	public WayPointListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		layoutResId = textViewResourceId;
		items = objects;
		this.context = context;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		WayPointListVo item = (WayPointListVo) getItem(positon);
		WayPointViewHolder holder;
		if (convertView == null) {
			// A new row is inflated and its child views cached only when no recycled view is
			// given.
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);

			holder = new WayPointViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
			holder.chooseView = (ImageView) convertView.findViewById(R.id.choose);
			convertView.setTag(holder);
		} else {
			holder = (WayPointViewHolder) convertView.getTag();
		}
		CircleMemberDao circleMemberDao = InstanceFactory.createInstance(CircleMemberDao.class);
		// This lookup runs on every getView call. When no member is found, the nickname stays
		// empty.
		CircleMemberVo circleMemberVo = circleMemberDao.findByMemberAndCircle(item.getCreator_id(), item.getCircle_id());
		String creatorName = "";
		if (circleMemberVo != null) {
			creatorName = circleMemberVo.getNick_name();
		}
		// A null or empty name is replaced by an empty string on the item itself, not just in the
		// view.
		if (TextUtils.isEmpty(item.getName())) {
			item.setName("");
		}
		holder.nameView.setText(item.getName());
		holder.nickNameView.setText(creatorName);
		if (DatetimeUtil.parse(item.getExpire_time()) != null) {
			// An expiry on the same day shows "today" plus HH:mm, and one in the same year shows
			// MM/dd HH:mm. Any other expiry adds the year, and every label ends with the "before"
			// suffix.
			if (DatetimeUtil.today().equals(DatetimeUtil.parse(item.getExpire_time()).retainDay())) {
				holder.timeView.setText("今天" + DatetimeUtil.parse(item.getExpire_time()).toString("HH:mm") + "前");
			} else if (DatetimeUtil.today().retainYear()
					.equals(DatetimeUtil.parse(item.getExpire_time()).retainYear())) {
				holder.timeView.setText(DatetimeUtil.parse(item.getExpire_time()).toString("MM/dd HH:mm") + "前");
			} else {
				holder.timeView.setText(DatetimeUtil.parse(item.getExpire_time()).toString("yyyy/MM/dd HH:mm") + "前");
			}
		} else {
			// When parsing yields null, the label is cleared, so a reused row shows no stale time.
			holder.timeView.setText("");
		}

		// Values other than yes or no leave the marker's visibility as the reused view had it.
		if ("yes".equals(item.getIf_choose())) {
			holder.chooseView.setVisibility(View.VISIBLE);
		} else if ("no".equals(item.getIf_choose())) {
			holder.chooseView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
