/*
 * ListView that accepts a GroupAdapter and installs it wrapped in a GroupAdapterWrapper built
 * around this list.
 */
package m.framework.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class GroupListView extends ListView {
	public GroupListView(Context context) {
		super(context);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 用包装后的adapter设置到列表
	 */
	public void setAdapter(GroupAdapter adapter) {
		GroupAdapterWrapper wrapper = new GroupAdapterWrapper(this, adapter);
		// The adapter is linked to its wrapper before super.setAdapter hands that wrapper to the
		// list.
		adapter.setTarget(wrapper);
		super.setAdapter(wrapper);
	}
}
