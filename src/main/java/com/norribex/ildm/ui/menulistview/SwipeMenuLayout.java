/*
 * Lays out one list row as a horizontal strip: first the content view, then one fixed-width button
 * for each menu item, so the buttons come into view as the row's scrollX grows.
 * SwipeMenuListView's adapter creates and recycles these rows. It sets the content on every bind
 * and the menu only once per row. SwipeRowTouch scrolls the row between 0 and menuWidth, and
 * position links a reused row to the adapter position that menu callbacks report.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a {@link SwipeMenuListView}: the adapter's row view at the full width of the list,
 * followed by the menu's buttons, which lie past the right edge until the row is scrolled left.
 */
class SwipeMenuLayout extends LinearLayout {

    interface OnItemClick {
        void onItemClick(SwipeMenuLayout row, int index);
    }

    private View contentView;
    private SwipeMenu menu;
    private int menuWidth;
    private int position;

    SwipeMenuLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // AbsListView params, because the row is handed straight to a ListView as its child.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts content in as the row's view, in place of the one it held. */
    void setContentView(View content) {
        // The wrapped adapter gave back the view it was offered as convertView, so the row already
        // holds it in the right place.
        if (content == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = content;
        ViewGroup.LayoutParams old = content.getLayoutParams();
        // A fixed height the adapter's view asked for is kept, e.g. 80 stays 80. MATCH_PARENT
        // (-1), WRAP_CONTENT (-2) or no params at all fall back to WRAP_CONTENT.
        int height = old != null && old.height > 0 ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Index 0 keeps the content ahead of the menu buttons, which setMenu appends after it.
        addView(content, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    View getContentView() {
        return contentView;
    }

    /** Builds the buttons of menu after the content; a tap on one goes to listener. */
    void setMenu(SwipeMenu menu, final OnItemClick listener) {
        this.menu = menu;
        // The sum starts again from zero. SwipeMenuListView calls this only while getMenu() is
        // null, so a row never gets a second set of buttons.
        menuWidth = 0;
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            // Captured separately for each button, so each listener reports its own index: 0 for
            // the first item added, 1 for the next.
            final int itemIndex = index++;
            View button = createItemView(item);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(SwipeMenuLayout.this, itemIndex);
                }
            });
            addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The total of the item widths, e.g. 180 + 180 = 360. SwipeRowTouch scrolls to 360 for
            // fully open and keeps the row open once the release point is past 180.
            menuWidth += item.getWidth();
        }
    }

    private View createItemView(SwipeMenuItem item) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setBackground(item.getBackground());
        if (item.getIcon() != null) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(item.getIcon());
            button.addView(iv);
        }
        if (item.getTitle() != null) {
            TextView tv = new TextView(getContext());
            tv.setText(item.getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.addView(tv);
        }
        return button;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    boolean isOpen() {
        // A row counts as open only when it is scrolled by exactly the whole menu width; a row
        // caught mid-swipe, or one with an empty menu, counts as closed.
        return menuWidth > 0 && getScrollX() == menuWidth;
    }
}
