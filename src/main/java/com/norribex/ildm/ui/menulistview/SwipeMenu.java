package com.norribex.ildm.ui.menulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a swiped row of a {@link SwipeMenuListView} shows, left to right in the order added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
