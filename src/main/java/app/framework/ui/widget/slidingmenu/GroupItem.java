package app.framework.ui.widget.slidingmenu;

import java.util.ArrayList;

/**
 * A section of the sliding menu and its child rows, in display order.
 */
public class GroupItem {
	public final ArrayList<ChildItem> children = new ArrayList<ChildItem>();

	public ChildItem getChild(int position) {
		return children.get(position);
	}
}
