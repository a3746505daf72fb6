package com.priraro.mangoplus.circleinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.media.image.ImageLoader2;

/**
 * Builds the circle-info list as one ListView. Position 0 is a blank header, the next
 * getRowCount() positions are member rows with four cells each, then come one circle-info row and
 * one exit button row. Each member row fills its cells with members, then an add cell, then a
 * toggle-delete cell (only for a creator with more than one member), then blank cells. Delete mode
 * lives in the static CircleInfoActivity.initCount, which ToggleDeleteClickListener flips;
 * notifyDataSetChanged then re-runs bindCell to show or hide the delete icons.
 */
public class MemberGridAdapter extends BaseAdapter {

    private int columns = 4;
    /**
     * The three rows that are not member rows: the header, the info row and the button row.
     */
    private int extraCount = 3;
    LayoutInflater inflater;
    final CircleInfoActivity activity;

    public MemberGridAdapter(CircleInfoActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public int getCount() {
	// Example: a creator with 5 members has 2 member rows, so the count is 5.
	return extraCount + getRowCount();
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
	// View types: 3 header, 0 member row, 1 circle info, 2 exit button; this matches the 4
	// returned by getViewTypeCount.
	if (position == 0) {
	    return 3;
	}

	if (position == getRowCount() + 1) {
	    return 1;
	}

	if (position == getRowCount() + 1 + 1) {
	    return 2;
	}

	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	CircleInfoViews circleInfoviews = null;
	ExitButtonHolder buttonViews = null;
	GridRowViewHolder gridRowViewHolder = null;

	int type = getItemViewType(position);
	if (convertView == null) {
	    inflater = LayoutInflater.from(activity);
	    switch (type) {
	    case 0:
		convertView = inflater.inflate(R.layout.item_numbers_four_lin,
			parent, false);
		gridRowViewHolder = new GridRowViewHolder(activity, convertView);
		convertView.setTag(gridRowViewHolder);
		break;
	    case 1:
		convertView = inflater.inflate(
			R.layout.item_circle_info_other_lin, parent, false);
		circleInfoviews = new CircleInfoViews(activity, convertView);
		convertView.setTag(circleInfoviews);
		break;
	    case 2:
		convertView = inflater.inflate(R.layout.item_button, parent,
			false);
		buttonViews = new ExitButtonHolder(activity, convertView);
		convertView.setTag(buttonViews);
		break;
	    // The header has no holder, so when recycled the view is reused with nothing to bind.
	    case 3:
		convertView = inflater.inflate(R.layout.item_view, parent,
			false);
		break;
	    }
	} else {
	    switch (type) {
	    case 0:
		gridRowViewHolder = (GridRowViewHolder) convertView.getTag();
		break;
	    case 1:
		circleInfoviews = (CircleInfoViews) convertView.getTag();
		break;
	    case 2:
		buttonViews = (ExitButtonHolder) convertView.getTag();
		break;
	    }
	}

	switch (type) {
	case 0:
	    // Subtracting 1 skips the header row, so position 1 starts at member 0 and position 2 at
	    // member 4.
	    int index = (position - 1) * columns;
	    bindCell(index, 0, gridRowViewHolder.nameText1,
		    gridRowViewHolder.avatar1, gridRowViewHolder.deleteIcon1);
	    bindCell(index, 1, gridRowViewHolder.nameText2,
		    gridRowViewHolder.avatar2, gridRowViewHolder.deleteIcon2);
	    bindCell(index, 2, gridRowViewHolder.nameText3,
		    gridRowViewHolder.avatar3, gridRowViewHolder.deleteIcon3);
	    bindCell(index, 3, gridRowViewHolder.nameText4,
		    gridRowViewHolder.avatar4, gridRowViewHolder.deleteIcon4);
	    break;

	case 1:
	    // The name is set only once the circle is loaded; the click listeners are attached either
	    // way.
	    if (activity.circle != null) {
		circleInfoviews.nameView.setText(activity.circle
			.getCircle_name());
	    }
	    circleInfoviews.familyNameLayout
		    .setOnClickListener(new NameModifyClickListener(this));
	    circleInfoviews.erLayout.setOnClickListener(new QrCodeClickListener(this));
	    break;
	case 2:
	    // Both the button label and the confirm message depend on whether the user created the
	    // circle.
	    buttonViews.exitButton
		    .setText(activity.isCreator ? activity
			    .getString(R.string.dissolve_circle) : activity
			    .getString(R.string.exit_circle));
	    String content = activity.isCreator ? activity
		    .getString(R.string.dissolve_circle_message) : activity
		    .getString(R.string.quit_circle_note);
	    buttonViews.exitButton.setOnClickListener(new ExitClickListener(
		    this, content));
	    break;
	}

	return convertView;
    }

    private int getRowCount() {
	// Cells needed: the members plus the add cell, plus the toggle-delete cell for a creator with
	// more than one member. Rows are that count divided by 4, rounded up. Example: creator with 5
	// members → 7 cells → 2 rows; non-creator with 4 → 5 cells → 2 rows.
	int temp = activity.isCreator && activity.members.size() > 1 ? 2 : 1;
	int lineCount = activity.members.size() + temp;
	return lineCount % columns == 0 ? lineCount / columns : lineCount
		/ columns + 1;
    }

    private void bindCell(int index, int offset, TextView nameText,
	    ImageView avatar, ImageView deleteIcon) {
	// Every branch sets the image, name, badge and listener, because recycled cells still hold the
	// previous member's state.
	if (index + offset < activity.members.size()) {
	    ImageLoader2
	    .getInstance(activity)
	    .display(
		    activity,
		    avatar,
		    activity.members
		    .get(index + offset)
		    .getCircleMemberVO()
		    .getHeader_pic_url());
	    avatar.setBackgroundResource(R.color.list_bg);
	    nameText.setText(activity.members.get(index + offset)
		    .getCircleMemberVO().getNick_name());
	    // The creator's cell always shows the founder badge. Other members show the delete icon
	    // only while initCount is 1.
	    boolean isCreator = "CREATOR"
		    .equals(activity.members.get(index + offset)
			    .getCircleMemberVO().getMyrole());
	    if (isCreator) {
		deleteIcon.setImageResource(R.drawable.founder_icon);
		deleteIcon.setVisibility(View.VISIBLE);
	    } else {
		deleteIcon.setImageResource(R.drawable.icon_delete);
		deleteIcon
		.setVisibility(CircleInfoActivity.initCount == 1 ? View.VISIBLE
			: View.INVISIBLE);
	    }
	    avatar.setOnClickListener(new MemberClickListener(this, isCreator, index, offset));

	} else if (index + offset == activity.members.size()) {
	    avatar.setImageDrawable(null);
	    avatar.setBackgroundResource(R.drawable.add_user);
	    nameText.setText("");
	    deleteIcon.setVisibility(View.INVISIBLE);
	    avatar.setOnClickListener(new AddMemberClickListener(this));

	} else if (activity.isCreator && activity.members.size() > 1
		&& index + offset == activity.members.size() + 1) {
	    // The next cell is the toggle-delete cell. It exists only for a creator with at least two
	    // members, the same rule getRowCount uses.
	    avatar.setImageDrawable(null);
	    avatar.setBackgroundResource(R.drawable.delete_number_user);
	    nameText.setText("");
	    deleteIcon.setVisibility(View.INVISIBLE);
	    avatar.setOnClickListener(new ToggleDeleteClickListener(this));

	} else {
	    // Leftover cells in the last row are blanked out and given a listener that ignores taps.
	    avatar.setImageDrawable(null);
	    avatar.setBackgroundResource(R.color.list_bg);
	    nameText.setText("");
	    deleteIcon.setVisibility(View.INVISIBLE);
	    avatar.setOnClickListener(new NoOpClickListener(this));

	}
    }
}
