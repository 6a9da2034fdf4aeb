package com.norribex.ildm.ui.menulistview;

/**
 * Fills the menu of a row of a {@link SwipeMenuListView}; called once for each row view the list
 * makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
