package m.framework.ui.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens a GroupAdapter for a plain ListView: for each group its title row, then its items.
 * With groups of 2 and 3 items, position 0 is title 0, 1-2 its items, 3 title 1, 4-6 its items.
 */
public class GroupAdapterWrapper extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;

	private final GroupListView list;
	private final GroupAdapter adapter;

	public GroupAdapterWrapper(GroupListView list, GroupAdapter adapter) {
		this.list = list;
		this.adapter = adapter;
	}

	/**
	 * Returns {group, position in group}; position -1 is the group's title row.
	 */
	private int[] locate(int position) {
		int groupCount = adapter.getGroupCount();
		for (int group = 0; group < groupCount; group++) {
			int rows = 1 + adapter.getCount(group);
			if (position < rows) {
				return new int[] { group, position - 1 };
			}
			position -= rows;
		}
		throw new IndexOutOfBoundsException("no row at " + position);
	}

	@Override
	public int getCount() {
		int count = 0;
		int groupCount = adapter.getGroupCount();
		for (int group = 0; group < groupCount; group++) {
			count += 1 + adapter.getCount(group);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return (at[1] < 0) ? null : adapter.getItem(at[0], at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (locate(position)[1] < 0) ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return adapter.getTitleView(at[0], convertView, parent);
		}
		return adapter.getView(at[0], at[1], convertView, parent);
	}
}
