/*
 * Backs the circle info list: a header at position 0, then rows of four member cells, then a
 * circle-info row and a button row. getRowCount sizes the member rows, and getCount,
 * getItemViewType and getView all depend on it. Each view type is inflated once with its holder
 * kept in the tag, then bound from the activity's fields. The static activeMode switches member
 * cells into delete mode.
 */
package com.priraro.mangoplus.singlechat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;

/**
 * 单聊信息群成员适配器
 */
public class CircleMemberAdapter extends BaseAdapter {
    /**
     * Cells per member row; getView fills exactly four with bindCell.
     */
    private int columnCount = 4;
    /**
     * Non-member rows: header, circle-info row and button row.
     */
    private int extraCount = 3;
    LayoutInflater inflater;

    final SingleChatCircleInfoActivity activity;

    public CircleMemberAdapter(SingleChatCircleInfoActivity activity) {
        this.activity = activity;
    }

    private int getRowCount() {
        // Only an owner of a circle with more than one member gets a second trailing cell for
        // remove; otherwise just the add cell.
        int extra = !activity.isOwner || activity.members.size() <= 1 ? 1 : 2;
        int total = activity.members.size() + extra;

        // Ceiling division. Example: owner with 5 members gives total 7, so 1 full row plus a
        // partial one, 2 rows.
        if (total % columnCount == 0) {
            return total / columnCount;
        }

        return total / columnCount + 1;
    }

    @Override
    public int getCount() {
        // Example: 2 member rows give 5 items: header at 0, rows at 1 and 2, info at 3, button at
        // 4.
        return getRowCount() + extraCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Member rows (type 0) sit between the header and the info row that follows the last
        // member row.
        if (position == 0) {
            return 3;
        } else if (position == getRowCount() + 1) {
            return 1;
        } else if (position == getRowCount() + 1 + 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        ItemsRowHolder rowHolder = null;
        CircleInfoHolder circleInfoHolder = null;
        ButtonHolder buttonHolder = null;

        // The header (type 3) gets no holder because nothing is bound to it.
        if (convertView == null) {
            inflater = LayoutInflater.from(activity);
            switch (type) {
                case 0: {
                    convertView = inflater.inflate(R.layout.item_numbers_four_lin, parent, false);
                    rowHolder = new ItemsRowHolder(activity, convertView);
                    convertView.setTag(rowHolder);
                }
                break;

                case 1: {
                    convertView = inflater.inflate(R.layout.chat_item_circle_info_other_lin, parent, false);
                    circleInfoHolder = new CircleInfoHolder(activity, convertView);
                    convertView.setTag(circleInfoHolder);
                }
                break;

                case 2: {
                    convertView = inflater.inflate(R.layout.chat_item_button, parent, false);
                    buttonHolder = new ButtonHolder(activity, convertView);
                    convertView.setTag(buttonHolder);
                }
                break;

                case 3: {
                    convertView = inflater.inflate(R.layout.item_view, parent, false);
                }
                break;
            }
        } else {
            // ListView recycles views per type, so the tag is the holder made for this type.
            Object tag = convertView.getTag();
            switch (type) {
                case 0: {
                    rowHolder = (ItemsRowHolder) tag;
                }
                break;

                case 1: {
                    circleInfoHolder = (CircleInfoHolder) tag;
                }
                break;

                case 2: {
                    buttonHolder = (ButtonHolder) tag;
                }
                break;
            }
        }

        switch (type) {
            case 0:
                // Index of the row's first member: position 1 maps to 0, position 2 to 4, since
                // position 0 is the header.
                int offset = columnCount * (position - 1);
                bindCell(offset, 0, rowHolder.name1, rowHolder.image1, rowHolder.deleteImage1);
                bindCell(offset, 1, rowHolder.name2, rowHolder.image2, rowHolder.deleteImage2);
                bindCell(offset, 2, rowHolder.name3, rowHolder.image3, rowHolder.deleteImage3);
                bindCell(offset, 3, rowHolder.name4, rowHolder.image4, rowHolder.deleteImage4);
                break;

            case 1:
                circleInfoHolder.nameText.setText(activity.circleInfo.getCircle_name());

                circleInfoHolder.changePermissionsLayout.setOnClickListener(new ClearHistoryClickListener(this));

                circleInfoHolder.nameLayout.setOnClickListener(new ModifyNameClickListener(this));

                circleInfoHolder.qrCodeLayout.setOnClickListener(new QrCodeClickListener(this));
                break;

            case 2:
                // In the main circle the button is hidden, though its text and listener are still
                // set.
                if (activity.circleId.equals(activity.parentCircleId)) {
                    buttonHolder.exitButton.setVisibility(View.GONE);
                }
                buttonHolder.exitButton.setText(activity.isOwner ? "解散聊天圈" : "退出聊天圈");
                buttonHolder.exitButton.setOnClickListener(new DissolveOrExitClickListener(this));
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Cell order: a member, then the add cell right after the last member, then the remove cell,
     * else blank. Example, owner with 5 members outside the main circle: indices 0 to 4 members, 5
     * add, 6 remove, 7 blank.
     */
    private void bindCell(int offset, int extra, TextView name, ImageView picView, ImageView deleteIconView) {
        int memberIndex = offset + extra;
        if (memberIndex < activity.members.size()) {
            // The founder gets a badge instead of a delete icon and can't be deleted.
            final boolean isFounder = activity.members.get(memberIndex).getMember_id().equals(activity.creatorId);

            ImageLoader2.getInstance(activity).display(activity, picView, activity.members.get(memberIndex).getHeader_pic_url());
            picView.setBackgroundResource(R.color.list_bg);
            name.setText(activity.members.get(memberIndex).getNick_name());

            if (isFounder) {
                deleteIconView.setImageResource(R.drawable.founder_icon);
                deleteIconView.setVisibility(View.VISIBLE);
            } else {
                deleteIconView.setImageResource(R.drawable.icon_delete);
                deleteIconView.setVisibility(SingleChatCircleInfoActivity.activeMode == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            // Offset and column are kept separately; the listener adds them to find the member.
            MemberClickListener l = new MemberClickListener(this, isFounder, offset, extra);
            picView.setOnClickListener(l);
        } else if (!activity.parentCircleId.equals(activity.circleId) && memberIndex == activity.members.size()) {
            picView.setImageDrawable(null);
            picView.setVisibility(View.VISIBLE);
            picView.setBackgroundResource(R.drawable.add_user);
            name.setText("");
            deleteIconView.setVisibility(View.INVISIBLE);

            picView.setOnClickListener(new DoneEditClickListener(this));
        } else if (!activity.parentCircleId.equals(activity.circleId) && activity.isOwner && activity.members.size() > 1 && memberIndex == (activity.members.size() + 1)) {
            picView.setImageDrawable(null);
            picView.setVisibility(View.VISIBLE);
            picView.setBackgroundResource(R.drawable.delete_number_user);
            name.setText("");
            deleteIconView.setVisibility(View.INVISIBLE);

            picView.setOnClickListener(new ToggleEditClickListener(this));
        } else {
            picView.setImageDrawable(null);
            picView.setBackgroundResource(R.color.list_bg);
            name.setText("");
            deleteIconView.setVisibility(View.INVISIBLE);

            picView.setOnClickListener(new NoOpClickListener(this));
        }
    }
}
