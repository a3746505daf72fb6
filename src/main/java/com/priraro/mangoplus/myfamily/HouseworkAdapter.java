/*
 * Binds housework reminders into list rows. getView reuses a row's child views through a holder
 * kept in the view tag and fills in message, time, date and a reminder-target label. It greys rows
 * whose notify time has passed and lets the activity attach the row actions. Section headers come
 * from the activity's myHouseworks, othersHouseworks and allHouseworks lists, read on every bind.
 * Their sizes must therefore match the adapter's items, with own items placed first.
 */
package com.priraro.mangoplus.myfamily;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.db.dbmodel.HouseworkVo;
import com.priraro.mangoplus.utils.AppUtils;

import java.util.Date;
import java.util.List;

class HouseworkAdapter extends ArrayAdapter {
    final HouseworkActivity activity;
    private int itemLayout;

    public HouseworkAdapter(HouseworkActivity activity,Context context, int resource, List objects) {
        super(context, resource, objects);
        this.activity = activity;
        // The layout resource is kept so getView can inflate new rows itself through the
        // activity's inflater.
        itemLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HouseworkVo houseworkVo = (HouseworkVo) getItem(position);
        HouseworkViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; recycled rows get the
        // holder back from the tag, so each bind only resets content.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(itemLayout, null);
            holder = new HouseworkViewHolder(activity);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.title);
            holder.noteLayout = (LinearLayout) convertView
                    .findViewById(R.id.note);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.dayView = (TextView) convertView.findViewById(R.id.day);
            holder.targetView = (TextView) convertView
                    .findViewById(R.id.target);
            convertView.setTag(holder);
        } else {
            holder = (HouseworkViewHolder) convertView.getTag();
        }
        holder.contentView.setText(houseworkVo.getMessage());
        holder.timeView.setText(AppUtils.getInstance().formatTime(
                houseworkVo.getNotify_time()));
        holder.dayView.setText(AppUtils.getInstance().formatShortDate(
                houseworkVo.getNotify_time()));
        // The target label is cleared first because a recycled row may still show a previous
        // item's text, and only some branches below set it.
        holder.targetView.setText("");
        // Times are compared in epoch milliseconds: a reminder whose notify time is now or earlier
        // is drawn in the grey colour, a future one in the dark colour.
        if (houseworkVo.getNotify_time() <= (new Date()).getTime()) {
            activity.setTextColors(holder,R.color.color_999999);
        } else {
            // setFlags replaces the whole flag set, so the content paint keeps only anti-aliasing
            // and loses any other flag left on the recycled view.
            holder.contentView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            activity.setTextColors(holder,R.color.color_333333);
        }
        activity.bindItemActions(convertView, houseworkVo);

        // The label is the remind-all string for CIRCLE, remind-me for ME, and stays empty for any
        // other or null notify type.
        String timeType = "";
        if ("CIRCLE".equals(houseworkVo
                .getNotify_type())) {
            timeType = activity.getResources().getString(
                    R.string.remind_all);
        } else if ("ME".equals(houseworkVo
                .getNotify_type())) {
            timeType = activity.getResources().getString(
                    R.string.remind_me);
        }

        // When every item is the user's own, each row shows the target label and only position 0
        // carries the header with the own count.
        if (activity.myHouseworks.size() > 0
                && activity.allHouseworks.size() == activity.myHouseworks.size()) {
            holder.targetView.setText(timeType);
            if (position == 0) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(activity
                        .getResources().getString(R.string.my_event_alarm)
                        + "(" + activity.myHouseworks.size() + ")");
                holder.noteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.noteLayout.setVisibility(View.VISIBLE);
            }
        } else if (activity.othersHouseworks.size() > 0 && activity.allHouseworks.size() == activity.othersHouseworks.size()) {
            if (position == 0) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(activity
                        .getResources().getString(
                                R.string.other_event_alarm)
                        + "(" + activity.othersHouseworks.size() + ")");
                holder.noteLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.titleView.setVisibility(View.GONE);
                holder.noteLayout.setVisibility(View.VISIBLE);
            }
        } else if (activity.myHouseworks.size() > 0 && activity.othersHouseworks.size() > 0) {
            // headers sit at the start of the own list and at the start of the others' list
            if(position == 0 || position == activity.myHouseworks.size()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.noteLayout.setVisibility(View.VISIBLE);
                if(position==0) {
                    holder.targetView.setText(timeType);
                    holder.titleView.setText(activity
                            .getResources().getString(R.string.my_event_alarm)
                            + "(" + activity.myHouseworks.size() + ")");
                }else {
                    holder.titleView.setText(activity
                            .getResources().getString(
                                    R.string.other_event_alarm)
                            + "(" + activity.othersHouseworks.size() + ")");
                }
            }else {
                holder.titleView.setVisibility(View.GONE);
                holder.noteLayout.setVisibility(View.VISIBLE);
                // For example, with three own and two other items, headers are at positions 0 and
                // 3, and the target label appears on positions 0, 1 and 2 only.
                if (position > 0 && position<=activity.myHouseworks.size()) {
                    holder.targetView.setText(timeType);
                }
            }
        }
        return convertView;
    }

}
