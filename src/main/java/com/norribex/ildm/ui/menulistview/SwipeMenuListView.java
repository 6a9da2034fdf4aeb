package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_CLOSE = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    private final int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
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
        if (mOpenView != null) {
            mOpenView.close();
            mOpenView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                if (mTouchState == TOUCH_CLOSE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mTouchState == TOUCH_CLOSE) {
            if (end) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        if (mTouchState == TOUCH_SWIPE) {
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchView.swipeTo(mDownScroll + (int) (mDownX - ev.getX()));
            } else if (end) {
                endSwipe();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && startsSwipe(ev)) {
            // the list's own press and long-press handling of this gesture stop here
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchView = rowAt((int) ev.getX(), (int) ev.getY());
        if (mOpenView != null) {
            boolean onOpenMenu = mTouchView == mOpenView
                    && ev.getX() >= mOpenView.getLeft() + mOpenView.getWidth() - mOpenView.getMenuWidth();
            if (!onOpenMenu) {
                closeMenu();
                mTouchState = TOUCH_CLOSE;
            }
        }
        mDownScroll = mTouchView != null ? mTouchView.getScrollX() : 0;
    }

    /** Decides, once the finger has moved far enough, between a row swipe and a list scroll. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.hasMenu()) {
            mTouchState = TOUCH_SWIPE;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
            }
            return true;
        }
        if (dy > mTouchSlop) {
            mTouchState = TOUCH_SCROLL;
        }
        return false;
    }

    private void endSwipe() {
        if (mTouchView.getScrollX() * 2 > mTouchView.getMenuWidth()) {
            mTouchView.open();
            mOpenView = mTouchView;
        } else {
            mTouchView.close();
            if (mOpenView == mTouchView) {
                mOpenView = null;
            }
        }
        mTouchState = TOUCH_NONE;
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeEnd(mTouchView.getPosition());
        }
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.close();
            if (mOpenView == row) {
                mOpenView = null;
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
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                row.close();
                if (row == mOpenView) {
                    mOpenView = null;
                }
                row.setContentView(mAdapter.getView(position, row.getContentView(), parent));
            } else {
                row = new SwipeMenuLayout(getContext());
                row.setContentView(mAdapter.getView(position, null, parent));
            }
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
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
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
