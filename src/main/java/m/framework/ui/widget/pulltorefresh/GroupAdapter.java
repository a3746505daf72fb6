package m.framework.ui.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * Grouped list data: each group has a title row followed by its item rows. GroupListView shows
 * it through a GroupAdapterWrapper, which this adapter notifies when its data changes.
 */
public abstract class GroupAdapter {
	private GroupAdapterWrapper target;

	void setTarget(GroupAdapterWrapper wrapper) {
		this.target = wrapper;
	}

	public void notifyDataSetChanged() {
		if (target != null) {
			target.notifyDataSetChanged();
		}
	}

	public abstract int getGroupCount();

	public abstract int getCount(int group);

	public abstract Object getItem(int group, int position);

	public abstract View getTitleView(int group, View convertView, ViewGroup parent);

	public abstract View getView(int group, int position, View convertView, ViewGroup parent);
}
