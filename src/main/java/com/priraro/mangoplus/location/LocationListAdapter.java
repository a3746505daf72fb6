/*
 * Feeds a strip of avatar cells from three lists held by the map fragment: circle members,
 * registered inviters and unregistered inviters, followed by one trailing add cell. getCount and
 * getItemViewType both work out positions from the current list sizes, and getView uses the type
 * to choose how a cell is filled and which list index it reads. Every cell type inflates the same
 * layout and holder, so a recycled view only needs its fields reset. The lists are read live from
 * the fragment, so changes appear only after notifyDataSetChanged.
 */
package com.priraro.mangoplus.location;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.db.dbmodel.InviterUserVo;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.RoundedImageView;
import com.priraro.mangoplus.utils.AppUtils;

public  class LocationListAdapter extends BaseAdapter {

    final MapFragment mapFragment;

    public LocationListAdapter(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public int getCount() {
        int memberSize = mapFragment.members.size();
        int registedSize = mapFragment.registeredInviters.size();
        int unregistedSize = mapFragment.unregisteredInviters.size();
        // The +1 is the add cell. For example, 2 members, 1 registered and 1 unregistered inviter
        // give 5 positions, and with all lists empty there is still 1.
        return memberSize + registedSize + unregistedSize + 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not a list element; the data itself stays in
        // the fragment's lists.
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns (0 to 3), so that
        // recycled views are only handed back to cells of the same type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        final int MEMBER_TYPE = 0;
        final int ADD_MEMBER_TYPE = 1;
        final int REAL_INVITER_TYPE = 2;
        final int INVITE_INVITER_TYPE = 3;

        int memberSize = mapFragment.members.size();
        int registedSize = mapFragment.registeredInviters.size();
        int unregistedSize = mapFragment.unregisteredInviters.size();
        final int count = memberSize + registedSize + unregistedSize + 1; //最后一个是添加按钮

        // Worked layout for 2 members, 1 registered and 1 unregistered inviter: positions 0 and 1
        // are members, 2 is a registered inviter, 3 is an unregistered one, and 4 is the add cell.
        int type = -1;
        // The add cell is tested first. With all lists empty, the only position, 0, must be the
        // add cell, and the fallback below would otherwise treat it as a member.
        if(position == count - 1){
            type = ADD_MEMBER_TYPE;
        }else if(position >= memberSize && position < memberSize + registedSize){
            type = REAL_INVITER_TYPE;
        }else if(position >= memberSize + registedSize && position < memberSize + registedSize + unregistedSize){
            type = INVITE_INVITER_TYPE;
        }else{
            // Positions below memberSize land here, because members fill the front of the strip.
            type = MEMBER_TYPE;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Each branch below indexes its own list by subtracting the sizes of the lists that come
        // before it.
        int TYPE = getItemViewType(position);

        int memberSize = mapFragment.members.size();
        int registedSize = mapFragment.registeredInviters.size();
        int unregistedSize = mapFragment.unregisteredInviters.size();

        final int MEMBER_TYPE = 0;
        final int ADD_MEMBER_TYPE = 1;
        final int REAL_INVITER_TYPE = 2;
        final int INVITE_INVITER_TYPE = 3;

        if(MEMBER_TYPE == TYPE){
            MemberItemHolder holder;
            // A null convertView means no recycled cell is available, so the layout is inflated,
            // its views are looked up once and the holder is stored in the tag; otherwise the
            // holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mapFragment.getContext()).inflate(
                        R.layout.item_head_pic, null);
                holder = new MemberItemHolder(mapFragment);
                holder.headImage = (RoundedImageView) convertView
                        .findViewById(R.id.head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.text_head_location_icon);
                holder.shadowText = (TextView) convertView.findViewById(R.id.text_shadow_location_icon);
                holder.envelopeView = (ImageView)convertView.findViewById(R.id.envolope_inviter_user_view);
                convertView.setTag(holder);
            } else {
                holder = (MemberItemHolder) convertView.getTag();
            }
            // The envelope marks inviter cells, so member cells keep it hidden.
            holder.envelopeView.setVisibility(View.INVISIBLE);
            String userName = null;
            String headPicUrl = null;
            // Name and avatar URL stay null when the entry or its member record is missing;
            // truncateText then turns a null name into an empty string.
            if(mapFragment.members != null
                && mapFragment.members.get(position) != null
                && ((CircleMemberMessage) mapFragment.members.get(position)).getCircleMemberVO() != null){
                userName = ((CircleMemberMessage) mapFragment.members.get(position)).getCircleMemberVO().getNick_name();
                headPicUrl = ((CircleMemberMessage) mapFragment.members.get(position)).getCircleMemberVO().getHeader_pic_url();
            }

            // Names longer than 3 characters are cut and get "..." appended; for example,
            // "Alexander" becomes "Ale...".
            final String text = LocationUtils.truncateText(userName, 3);
            // The first cell always shows the waypoint_me string in place of the member's name.
            if (position == 0) {
                holder.nameText.setText(mapFragment.getString(R.string.waypoint_me));
            } else {
                holder.nameText.setText(text);
            }
            // The gradient shadow and white text are set on every bind, because a recycled member
            // cell may still carry the transparent, dark-text look left by an earlier fallback
            // below.
            holder.shadowText.setBackgroundResource(R.drawable.gradient_way_point_circle_image_text_bg);
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
            boolean isResolved = ImageLoader2.getInstance(mapFragment.getContext()).displayOrFallback(mapFragment.getContext(), holder.headImage, headPicUrl);
            if (!isResolved) {
                holder.shadowText.setBackgroundColor(Color.parseColor("#00000000"));
                holder.nameText.setTextColor(Color.parseColor("#333333"));
            }
            // The selected member gets a 4 dp border in the accent colour. Every other member gets
            // a transparent 2 dp border, which also clears the highlight from a recycled cell.
            if(mapFragment.selectedIndex == position){
                holder.headImage.setBorder(mapFragment.getResources().getColor(R.color.e76153), AppUtils.getInstance().dpToPx(mapFragment.getContext(), 4.0F));
            }else{
                holder.headImage.setBorder(mapFragment.getResources().getColor(R.color.color_00000000), AppUtils.getInstance().dpToPx(mapFragment.getContext(), 2.0F));
            }
        }else if(ADD_MEMBER_TYPE == TYPE){
            MemberItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mapFragment.getContext()).inflate(
                        R.layout.item_head_pic, null);
                holder = new MemberItemHolder(mapFragment);
                holder.headImage = (RoundedImageView) convertView
                        .findViewById(R.id.head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.text_head_location_icon);
                holder.shadowText = (TextView) convertView.findViewById(R.id.text_shadow_location_icon);
                holder.envelopeView = (ImageView) convertView.findViewById(R.id.envolope_inviter_user_view);
                convertView.setTag(holder);
            } else {
                holder = (MemberItemHolder) convertView.getTag();
            }
            // The add cell shows a fixed label over a selector drawable, with no envelope and no
            // shadow.
            holder.envelopeView.setVisibility(View.INVISIBLE);
            holder.nameText.setText("添加");
            holder.shadowText.setBackgroundColor(Color.parseColor("#00000000"));
            holder.headImage.setImageResource(R.drawable.fast_add_number_bg_selecter);
        }else if(REAL_INVITER_TYPE == TYPE){
            MemberItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mapFragment.getContext()).inflate(
                        R.layout.item_head_pic, null);
                holder = new MemberItemHolder(mapFragment);
                holder.headImage = (RoundedImageView) convertView
                        .findViewById(R.id.head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.text_head_location_icon);
                holder.shadowText = (TextView) convertView.findViewById(R.id.text_shadow_location_icon);
                holder.envelopeView = (ImageView)convertView.findViewById(R.id.envolope_inviter_user_view);
                convertView.setTag(holder);
            } else {
                holder = (MemberItemHolder) convertView.getTag();
            }
            // Inviter cells show the envelope icon and a generic head image instead of a photo.
            holder.envelopeView.setVisibility(View.VISIBLE);
            // Registered inviters start right after the members, so the list index is position
            // minus memberSize; for example, with 2 members, position 2 reads index 0.
            final String text = LocationUtils.truncateText(((InviterUserVo) mapFragment.registeredInviters.get(position - memberSize)).getUser_name(), 3);
            holder.nameText.setText(text);
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.shadowText.setBackgroundColor(Color.parseColor("#00000000"));
            holder.headImage.setImageResource(R.drawable.icon_head_align_top);
        }else if(INVITE_INVITER_TYPE == TYPE){

            MemberItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mapFragment.getContext()).inflate(
                        R.layout.item_head_pic, null);
                holder = new MemberItemHolder(mapFragment);
                holder.headImage = (RoundedImageView) convertView
                        .findViewById(R.id.head);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.text_head_location_icon);
                holder.shadowText = (TextView) convertView.findViewById(R.id.text_shadow_location_icon);
                holder.envelopeView = (ImageView)convertView.findViewById(R.id.envolope_inviter_user_view);
                convertView.setTag(holder);
            } else {
                holder = (MemberItemHolder) convertView.getTag();
            }
            holder.envelopeView.setVisibility(View.VISIBLE);
            holder.shadowText.setBackgroundColor(Color.parseColor("#00000000"));
            holder.headImage.setImageResource(R.drawable.icon_head_align_top);
            // Unregistered inviters follow both earlier groups; for example, with 2 members and 1
            // registered inviter, position 3 reads index 0.
            final String text = LocationUtils.truncateText(((InviterUserVo) mapFragment.unregisteredInviters.get(position - memberSize - registedSize)).getUser_name(), 3);
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.nameText.setText(text);
        }
        return convertView;
    }

}
