package com.bravivel.digisenseconnectmeters.ui.swipeitemlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose rows slide left under a horizontal swipe to show the part of the row
 * that is laid out past its right edge (for example, a fixed-width Delete button after a
 * full-width horizontal LinearLayout's content). Released past half of that width the row stays
 * open, otherwise it closes. A touch elsewhere while a row is open, or a change of the adapter's
 * data, closes it.
 */
public class SwipeExpandableListView extends ExpandableListView {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_CLOSE = 3;

    private final int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private View mTouchView;
    private View mOpenView;

    private final DataSetObserver mCloseOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenRow();
        }

        @Override
        public void onInvalidated() {
            closeOpenRow();
        }
    };

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mCloseOnChange);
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
                swipeTo(mTouchView, mDownScroll + (int) (mDownX - ev.getX()));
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
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        mTouchView = position == INVALID_POSITION ? null
                : getChildAt(position - getFirstVisiblePosition());
        if (mOpenView != null) {
            boolean onOpenMenu = mTouchView == mOpenView
                    && ev.getX() >= mOpenView.getLeft() + mOpenView.getWidth() - menuWidth(mOpenView);
            if (!onOpenMenu) {
                closeOpenRow();
                mTouchState = TOUCH_CLOSE;
            }
        }
        mDownScroll = mTouchView != null ? mTouchView.getScrollX() : 0;
    }

    /** Decides, once the finger has moved far enough, between a row swipe and a list scroll. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy && mTouchView != null && menuWidth(mTouchView) > 0) {
            mTouchState = TOUCH_SWIPE;
            return true;
        }
        if (dy > mTouchSlop) {
            mTouchState = TOUCH_SCROLL;
        }
        return false;
    }

    private void endSwipe() {
        int menuWidth = menuWidth(mTouchView);
        if (mTouchView.getScrollX() * 2 > menuWidth) {
            mTouchView.scrollTo(menuWidth, 0);
            mOpenView = mTouchView;
        } else {
            mTouchView.scrollTo(0, 0);
            if (mOpenView == mTouchView) {
                mOpenView = null;
            }
        }
        mTouchState = TOUCH_NONE;
    }

    private void closeOpenRow() {
        if (mOpenView != null) {
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }

    private static void swipeTo(View row, int offset) {
        row.scrollTo(Math.max(0, Math.min(menuWidth(row), offset)), 0);
    }

    /** How far the row's children reach past its right edge. */
    private static int menuWidth(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != GONE) {
                right = Math.max(right, child.getRight());
            }
        }
        return Math.max(0, right - group.getWidth());
    }
}
