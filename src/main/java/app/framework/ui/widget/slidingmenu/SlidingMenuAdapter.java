/*
 * Abstract source of views for a sliding menu of groups holding child items; subclasses build item
 * and child views, while getGroup and getChild cast entries of an untyped items list to GroupItem.
 */
package app.framework.ui.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class SlidingMenuAdapter{
	private ArrayList items;

	public abstract View getItemView(int position, ViewGroup parent);

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public View getPlaceholderView(){
		return null;
	};

	public abstract View getChildView(ChildItem item, ViewGroup parent);

	GroupItem getGroup(int groupPosition){
		return (GroupItem) items.get(groupPosition);
	}

	protected ChildItem getChild(int group, int position){
		return ((GroupItem) items.get(group)).getChild(position);
	}

	int getGroupCount(){
		// A null list counts as zero groups.
		return items == null ? 0 : items.size();
	}

	public boolean isChildSelectable(ChildItem item){
		return false;
	}

	public void setExpanded(boolean expanded){
	}

}
