package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The swipe-to-reveal touch handling of a list whose rows slide left to show the part of the row
 * that lies past its right edge (the row's menu). {@link SwipeMenuListView} and
 * SwipeExpandableListView each keep one and hand it their touch events. A horizontal move past the
 * touch slop swipes the row under the finger; released past half of the menu's width the row stays
 * open, otherwise it closes. A touch elsewhere while a row is open only closes it.
 *
 * @param <R> the type of the list's rows
 */
public abstract class SwipeRowTouch<R extends View> {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_CLOSE = 3;

    private final int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    private int mDownScroll;
    private R mTouchView;
    private R mOpenView;

    protected SwipeRowTouch(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The row at (x, y) of the list, or null where there is none. */
    protected abstract R rowAt(int x, int y);

    /** How far the row slides to show all of its menu; 0 where it has none. */
    protected abstract int menuWidth(R row);

    /** Hands ev to the list's own touch handling (the list's super.onTouchEvent). */
    protected abstract void listTouchEvent(MotionEvent ev);

    /** Called when a swipe of row starts. */
    protected void onSwipeStart(R row) {
    }

    /** Called when the finger leaves row after a swipe, once the row is open or closed. */
    protected void onSwipeEnd(R row) {
    }

    /**
     * The list's onInterceptTouchEvent.
     *
     * @return true where the list takes the gesture from its rows; false where it decides as usual
     */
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
        return false;
    }

    /**
     * The list's onTouchEvent.
     *
     * @return true where the swipe used ev; false where the list handles it as usual
     */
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
            listTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    /** Closes the open row, if any. */
    public void closeOpenRow() {
        if (mOpenView != null) {
            mOpenView.scrollTo(0, 0);
            mOpenView = null;
        }
    }

    /** Closes row, which then is no longer the open row. */
    public void closeRow(R row) {
        row.scrollTo(0, 0);
        if (mOpenView == row) {
            mOpenView = null;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        mTouchView = rowAt((int) ev.getX(), (int) ev.getY());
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
            onSwipeStart(mTouchView);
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
            closeRow(mTouchView);
        }
        mTouchState = TOUCH_NONE;
        onSwipeEnd(mTouchView);
    }

    /** Shows offset pixels of the row's menu, 0 to its width. */
    private void swipeTo(R row, int offset) {
        row.scrollTo(Math.max(0, Math.min(menuWidth(row), offset)), 0);
    }
}
