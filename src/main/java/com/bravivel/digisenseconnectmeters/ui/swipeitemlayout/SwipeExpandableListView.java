package com.bravivel.digisenseconnectmeters.ui.swipeitemlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norribex.ildm.ui.menulistview.SwipeRowTouch;

/**
 * An ExpandableListView whose rows slide left under a horizontal swipe to show the part of the row
 * that is laid out past its right edge (for example, a fixed-width Delete button after a
 * full-width horizontal LinearLayout's content). Released past half of that width the row stays
 * open, otherwise it closes. A touch elsewhere while a row is open, or a change of the adapter's
 * data, closes it.
 */
public class SwipeExpandableListView extends ExpandableListView {

    private final RowTouch mSwipe;

    private final DataSetObserver mCloseOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            mSwipe.closeOpenRow();
        }

        @Override
        public void onInvalidated() {
            mSwipe.closeOpenRow();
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
        mSwipe = new RowTouch(context);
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
        return mSwipe.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipe.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /** The swipe handling of this list's rows: any row whose children reach past its right edge. */
    private class RowTouch extends SwipeRowTouch<View> {

        RowTouch(Context context) {
            super(context);
        }

        @Override
        protected View rowAt(int x, int y) {
            int position = pointToPosition(x, y);
            return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        }

        /** How far the row's children reach past its right edge. */
        @Override
        protected int menuWidth(View row) {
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

        @Override
        protected void listTouchEvent(MotionEvent ev) {
            SwipeExpandableListView.super.onTouchEvent(ev);
        }
    }
}
