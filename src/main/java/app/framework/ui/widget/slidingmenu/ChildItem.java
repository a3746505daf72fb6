package app.framework.ui.widget.slidingmenu;

/**
 * One child row of a sliding-menu group; the adapter's getChildView draws it.
 */
public class ChildItem {
}
