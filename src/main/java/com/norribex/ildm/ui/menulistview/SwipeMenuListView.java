/*
 * Adds swipe menus to a ListView by wrapping the caller's adapter and intercepting touches.
 * setAdapter wraps the adapter in SwipeMenuAdapter. Its getView puts each row view into a
 * SwipeMenuLayout, builds that row's menu once from the creator and records the row's position.
 * Both touch methods pass through RowTouch first and fall back to the ListView's own handling when
 * it declines. Button taps come back through onMenuItemClick, which asks the caller's listener and
 * then closes the row unless told to keep it open. Menus are built only in getView, so a creator
 * set later reaches only rows bound after that.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under a horizontal swipe to show a menu of buttons that the
 * {@link SwipeMenuCreator} makes. Released past half of the menu's width the row stays open,
 * otherwise it closes. A tap on a button calls the {@link OnMenuItemClickListener} with the row's
 * position and the button's index; the row closes unless the listener returns true. A touch
 * elsewhere while a row is open only closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Both calls carry the adapter position last recorded on the swiped row.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Holds the touch state and the currently open row; it is built in the constructor, so it is
     * in place before any touch arrives.
     */
    private final RowTouch mSwipe;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Passes the platform list style, so the list looks like a plain ListView when it is built
        // from XML.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwipe = new RowTouch(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed through unwrapped, so clearing the adapter still works.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /** Closes the open row, if any. */
    public void closeMenu() {
        // Also forgets the row, so the next down event isn't treated as a touch that only closes
        // it.
        mSwipe.closeOpenRow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // RowTouch comes first: it claims a down event that closes an open row and a move that
        // starts a horizontal swipe, taking the gesture from the child views. Otherwise the
        // ListView decides as usual.
        return mSwipe.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While RowTouch is swiping or closing a row it consumes each event, so the ListView
        // neither scrolls nor clicks meanwhile.
        return mSwipe.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    private void onMenuItemClick(SwipeMenuLayout row, int index) {
        // With no listener this is false, so the tapped row always closes.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            mSwipe.closeRow(row);
        }
    }

    /** The swipe handling of this list's rows, with the swipe listener told of each swipe. */
    private class RowTouch extends SwipeRowTouch<SwipeMenuLayout> {

        RowTouch(Context context) {
            super(context);
        }

        @Override
        protected SwipeMenuLayout rowAt(int x, int y) {
            // x and y are in list coordinates. The adapter position becomes a child index by
            // subtracting the first visible position, e.g. position 12 with 10 first visible is
            // child 2.
            int position = pointToPosition(x, y);
            if (position == INVALID_POSITION) {
                return null;
            }
            View child = getChildAt(position - getFirstVisiblePosition());
            // Any child that isn't a SwipeMenuLayout yields null, and that child never swipes.
            return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        }

        @Override
        protected int menuWidth(SwipeMenuLayout row) {
            return row.getMenuWidth();
        }

        @Override
        protected void listTouchEvent(MotionEvent ev) {
            // Calls ListView's handler directly, skipping this class's override, so the cancel
            // event RowTouch sends isn't fed back into RowTouch.
            SwipeMenuListView.super.onTouchEvent(ev);
        }

        @Override
        protected void onSwipeStart(SwipeMenuLayout row) {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(row.getPosition());
            }
        }

        @Override
        protected void onSwipeEnd(SwipeMenuLayout row) {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeEnd(row.getPosition());
            }
        }
    }

    /** Wraps each row view of the caller's adapter in a {@link SwipeMenuLayout}. */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            // A reused row is closed first; otherwise its leftover scrollX would show the menu on
            // whatever item it now displays. Closing it also clears it as the open row.
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                mSwipe.closeRow(row);
                // The old content view goes to the wrapped adapter as its convertView, so that
                // adapter's own view reuse still works.
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
            } else {
                row = new SwipeMenuLayout(getContext());
                row.setContentView(mAdapter.getView(position, null, parent));
            }
            // A reused row keeps its menu; building one again would append a second set of
            // buttons.
            if (row.getMenu() == null && mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                row.setMenu(menu, new SwipeMenuLayout.OnItemClick() {
                    @Override
                    public void onItemClick(SwipeMenuLayout clicked, int index) {
                        onMenuItemClick(clicked, index);
                    }
                });
            }
            // Set on every bind, so callbacks report the position the row shows now, not the one
            // it was first made for.
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            // getAdapter() on this list returns the wrapper, and callers reach their own adapter
            // through this method.
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * View types pass through unchanged, so the list reuses a row only for an item of the same
         * type, and the content view offered back to the wrapped adapter is one it made for that
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
