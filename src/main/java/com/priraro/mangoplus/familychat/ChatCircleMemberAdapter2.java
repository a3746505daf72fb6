/*
 * Backs the chat circle detail list: one divider row, then rows of four member cells, then a
 * circle info row and an exit button row. Every value is read live from the owning
 * ChatCircleInfoActivity (members, creator id, circle ids and the static edit flag
 * activeInfoCount), so callers change that state and call notifyDataSetChanged to redraw. getView
 * picks a row type and reuses a recycled view's holder. For grid rows it binds each cell through
 * bindCell, which attaches one of the small click listeners that call back into the activity.
 */
package com.priraro.mangoplus.familychat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;

public class ChatCircleMemberAdapter2 extends BaseAdapter {

	/**
	 * Shared with the listener classes, which reach the activity through adapter.activity.
	 */
	final ChatCircleInfoActivity activity;//聊天圈详情activity

	LayoutInflater inflater;
	/**
	 * Cells per grid row: getRowCount divides by it and getView multiplies by it, while
	 * MemberGridHolder has four cell slots, so changing it needs a matching row layout.
	 */
	private int columnCount = 4;
	/**
	 * The divider, info and exit rows that surround the grid rows in getCount.
	 */
	private int extraRowCount = 3;

	public ChatCircleMemberAdapter2(ChatCircleInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Counts member cells plus the trailing action cells and rounds up to whole rows. Example: 5
	 * members with the creator viewing gives 5+2=7 cells, 7%4 is not 0, so 7/4+1=2 rows; 3 members
	 * for a non-creator gives 4 cells and exactly 1 row. The add cell is counted even when
	 * bindCell leaves it blank for the main circle.
	 */
	private int getRowCount() {

		int count = activity.circleMembers.size();

		// 成员之后还有添加按钮，创建者在成员多于一人时还有删除按钮
		if (activity.isCreator && count>1)
			count += 2;
		else
			count++;

		if (count % columnCount == 0) {
			return count / columnCount;
		} else {
			return count / columnCount + 1;
		}

	}

	@Override
	public int getCount() {
		// rowCount grid rows plus 3, matching positions 0 (divider) through rowCount+2 (exit
		// button).
		return getRowCount() + extraRowCount;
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
		// With four types the ListView only hands a recycled view to a position of the same type,
		// which getView relies on when it casts the tag.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the divider, rowCount+1 the info row, rowCount+2 the exit row, and
		// 1..rowCount the grid rows.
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

	/**
	 * 绑定四宫格中的某一成员单元格
	 * 
	 * @param baseIndex 基础索引，各单元格索引的最小值；第一个单元格跟它相同，索引值=baseIndex+0，第二个为baseIndex+1，依次为baseIndex+2、baseIndex+3
	 * @param columnIndex 列索引，从左到右的位置索引
	 * @param nameView 昵称文本框
	 * @param avatar 头像图片
	 * @param deleteIcon 删除标记图片
	 */
	private void bindCell(int baseIndex, int columnIndex, TextView nameView, ImageView avatar, ImageView deleteIcon) {

		// The cell index baseIndex+columnIndex is compared with the member count: below it is a
		// member, equal to it is the add cell, one past it is the remove cell, anything else is
		// blank. Every branch resets image, background, name, badge and click listener, since a
		// recycled row would otherwise keep the previous cell's content.
		if (baseIndex + columnIndex < activity.circleMembers.size()) {

			/**
			 * 显示成员在单元格内的完整信息，包括头像、昵称、删除标记图等所有内容
			 */
			ImageLoader2.getInstance(activity).display(activity, avatar, activity.circleMembers.get(baseIndex
					+ columnIndex).getHeader_pic_url());
			avatar.setBackgroundResource(R.color.list_bg);
			nameView.setText(activity.circleMembers.get(baseIndex + columnIndex).getNick_name());

			// The creator is found by member id, not by position, and always shows the founder
			// badge.
			final boolean isOwner = activity.circleMembers.get(baseIndex + columnIndex).getMember_id().equals(activity.creatorId);

			if (isOwner) {
				deleteIcon.setImageResource(R.drawable.founder_icon);
				deleteIcon.setVisibility(View.VISIBLE);
			} else {
				deleteIcon.setImageResource(R.drawable.icon_delete);
				// Delete badges on other members appear only while the static edit flag
				// activeInfoCount is 1, which ToggleEditListener flips.
				deleteIcon.setVisibility(ChatCircleInfoActivity.activeInfoCount == 1 ? View.VISIBLE : View.INVISIBLE);
			}

			avatar.setOnClickListener(new MemberClickListener(this, isOwner, baseIndex, columnIndex));
		} else if (!activity.parentCircleId.equals(activity.circleId) && baseIndex + columnIndex == activity.circleMembers.size()) {// 添加成员
			/**
			 * 显示单元格中的添加成员标记，其它什么都没有
			 */
			avatar.setImageDrawable(null);
			// Reached only for a circle other than the main one (parentCircleId differs from
			// circleId); tapping opens member adding.
			avatar.setBackgroundResource(R.drawable.add_user);
			nameView.setText("");

			deleteIcon.setVisibility(View.INVISIBLE);
			avatar.setOnClickListener(new DoneEditListener(this));
		} else if (!activity.parentCircleId.equals(activity.circleId) && activity.isCreator && activity.circleMembers.size() > 1
				&& baseIndex + columnIndex == activity.circleMembers.size() + 1) {// 删除成员
			/**
			 * 显示单元格中的删除成员标记，其它什么都没有
			 */
			avatar.setImageDrawable(null);
			// Requires a non-main circle, the creator and more than one member, the same creator
			// and count rule getRowCount uses for its second extra cell.
			avatar.setBackgroundResource(R.drawable.delete_number_user);
			nameView.setText("");
			deleteIcon.setVisibility(View.INVISIBLE);
			avatar.setOnClickListener(new ToggleEditListener(this));

		} else {// 空单元格
			/**
			 * 显示空格子，头像装饰背景为普通背景色，无头像、无昵称、无删除标记，什么都没有
			 */
			avatar.setImageDrawable(null);
			avatar.setBackgroundResource(R.color.list_bg);
			nameView.setText("");
			deleteIcon.setVisibility(View.INVISIBLE);
			// Replaces any listener a recycled avatar still held, so a blank cell does nothing
			// when tapped.
			avatar.setOnClickListener(new EmptyClickListener(this));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ChatCircleInfoHolder circleInfoHolder = null;
		ChatCircleExitHolder circleExitHolder = null;
		MemberGridHolder memberGridHolder = null;
		View view = null;
		final int type = getItemViewType(position);

		// New views get their holder stored in the tag; the divider row (type 3) has no holder and
		// is never rebound.
		if (convertView == null) {
			inflater = LayoutInflater.from(activity);
			switch (type) {
				case 0:// 普通宫格
					view = inflater.inflate(R.layout.item_numbers_four_lin, arg2, false);
					memberGridHolder = new MemberGridHolder(activity, view);
					view.setTag(memberGridHolder);
					break;
				case 1:// 聊天圈信息
					view = inflater.inflate(R.layout.chat_item_circle_info_other_lin, arg2, false);
					circleInfoHolder = new ChatCircleInfoHolder(activity, view);
					view.setTag(circleInfoHolder);
					break;
				case 2:// 退出按钮
					view = inflater.inflate(R.layout.chat_item_button, arg2, false);
					circleExitHolder = new ChatCircleExitHolder(activity, view);
					view.setTag(circleExitHolder);
					break;
				case 3:// 分割线
					view = inflater.inflate(R.layout.item_view, arg2, false);
					break;
			}

		} else {
			// A recycled view already carries the holder for its type, so only the tag is read.
			view = convertView;
			switch (type) {
				case 0:
					memberGridHolder = (MemberGridHolder) view.getTag();
					break;
				case 1:
					circleInfoHolder = (ChatCircleInfoHolder) view.getTag();
					break;
				case 2:
					circleExitHolder = (ChatCircleExitHolder) view.getTag();
					break;
			}
		}

		switch (type) {
			case 0:// 普通宫格

				// Grid rows start at position 1, so position 1 binds member indexes 0 to 3 and
				// position 2 binds 4 to 7.
				final int baseIndex = this.columnCount * (position - 1);
				bindCell(baseIndex, 0, memberGridHolder.nameView1, memberGridHolder.avatar1, memberGridHolder.deleteIcon1);
				bindCell(baseIndex, 1, memberGridHolder.nameView2, memberGridHolder.avatar2, memberGridHolder.deleteIcon2);
				bindCell(baseIndex, 2, memberGridHolder.nameView3, memberGridHolder.avatar3, memberGridHolder.deleteIcon3);
				bindCell(baseIndex, 3, memberGridHolder.nameView4, memberGridHolder.avatar4, memberGridHolder.deleteIcon4);

				break;
			case 1:// 聊天圈信息

				circleInfoHolder.nameText.setText(activity.circleVo.getCircle_name());
				/**
				 * 清空聊天记录按钮事件
				 */
				circleInfoHolder.changePermissionsLayout.setOnClickListener(new ClearHistoryListener(this));
				circleInfoHolder.familyNameLayout.setOnClickListener(new ModifyNameListener(this));
				circleInfoHolder.erLayout.setOnClickListener(new CircleQrListener(this));

				break;
			case 2:// 退出按钮

				// The main circle cannot be dissolved or left, so its button is hidden;
				// DissolveListener checks the same rule again on click.
				if (activity.circleId.equals(activity.parentCircleId)) {
					circleExitHolder.exitButton.setVisibility(View.GONE);
				}

				// Creators see dissolve and others see leave; DissolveListener builds its prompt
				// on the same isCreator test.
				circleExitHolder.exitButton.setText(activity.isCreator ? "解散聊天圈" : "退出聊天圈");

				// 解散和退出按钮
				circleExitHolder.exitButton.setOnClickListener(new DissolveListener(this));
				break;
		}

		return view;

	}
}
