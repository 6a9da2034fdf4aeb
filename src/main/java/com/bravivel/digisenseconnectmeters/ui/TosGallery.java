/*
 * Keeps one child per adapter item and places all of them from a single scroll distance.
 * positionChildren centres the item at mScroll, moveTo clamps that distance and picks the nearest
 * item as the selection, and the mStep runnable replays a Scroller's fling or snap one frame at a
 * time. Touch events feed moveTo while dragging and start a fling or a snap on release. onMeasure
 * sets the item size that every distance is a multiple of. stopMotion must run before mScroll is
 * reset, or a queued step would move it back to the Scroller's position.
 */
package com.bravivel.digisenseconnectmeters.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker. The adapter's items stand in a row (a column when vertical) and the item at
 * the centre is the selected one. Dragging or flinging moves the items; when the motion stops, the
 * nearest item is brought to the centre and the OnEndFlingListener is told. A tap on an item brings
 * that item to the centre the same way. setSelection moves without telling the listener.
 */
public class TosGallery extends ViewGroup {

    /** Told when a drag, fling or tap has come to rest on an item. */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /** Rows shown when the size along the axis is not fixed by the layout. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Delay between animation steps, about 60 steps a second.
     */
    private static final int FRAME_MS = 16;
    /**
     * Length of the scroll that brings an item to the centre.
     */
    private static final int SNAP_MS = 200;

    private boolean mVertical;
    private Adapter mAdapter;
    private OnEndFlingListener mOnEndFlingListener;
    /**
     * INVALID_POSITION only while there are no items; otherwise kept within 0..count-1 by
     * clampPosition.
     */
    private int mSelected = AdapterView.INVALID_POSITION;
    /** Distance moved along the axis: item i is centred when mScroll == i * mItemSize. */
    private int mScroll;
    /**
     * Largest child size along the axis, from onMeasure; 0 until measured or with no children,
     * which turns off touch handling.
     */
    private int mItemSize;

    private final Scroller mScroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMinFling, mMaxFling;
    /**
     * mDownPos is where the finger went down, for the slop test; mLastPos is the last handled
     * move, so each move scrolls by the difference.
     */
    private float mDownPos, mLastPos;
    /**
     * While true, onMeasure leaves the item size and scroll alone so a size change does not jump
     * under the finger.
     */
    private boolean mDragging;

    /**
     * Any change or invalidation of the adapter's data rebuilds the children.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    /**
     * One animation frame. Example with mItemSize 100: a fling that ends at 230 selects
     * (230+50)/100 = 2, and because 230 is not 200 it starts a snap of -30; when that snap ends at
     * 200 the listener is told.
     */
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // False once the Scroller has reached its end.
            boolean more = mScroller.computeScrollOffset();
            // Passes true so the click sound plays each time a fling moves a new item to the
            // centre.
            moveTo(mScroller.getCurrY(), true);
            if (more && !mScroller.isFinished()) {
                postDelayed(this, FRAME_MS);
            } else if (mItemSize > 0 && mScroll != mSelected * mItemSize) {
                // a fling stopped between two items
                scrollToItem(mSelected);
            } else if (mOnEndFlingListener != null && mSelected >= 0) {
                mOnEndFlingListener.onEndFling(TosGallery.this);
            }
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and fling velocity bounds come scaled for the screen's density.
     */
    public TosGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    /** Lays the items out in a column instead of a row. */
    protected void setVertical(boolean vertical) {
        mVertical = vertical;
        requestLayout();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one; the reset selection makes the
     * rebuild start at item 0.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mSelected = AdapterView.INVALID_POSITION;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillFromAdapter();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /** Centres the item at position at once, without telling the OnEndFlingListener. */
    public void setSelection(int position) {
        // Stopped first, or a posted step would move the scroll back. Out-of-range positions are
        // clamped: 10 with 4 items selects 3.
        stopMotion();
        mSelected = clampPosition(position);
        // Before the first measure mItemSize is 0, so this is 0; onMeasure recomputes the scroll
        // from mSelected once the size is known.
        mScroll = Math.max(mSelected, 0) * mItemSize;
        positionChildren();
    }

    protected int getItemSize() {
        return mItemSize;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * No items gives INVALID_POSITION; negatives become 0 and positions past the end become the
     * last item.
     */
    private int clampPosition(int position) {
        int count = getCount();
        return count == 0 ? AdapterView.INVALID_POSITION : Math.max(0, Math.min(position, count - 1));
    }

    /** One child per item, rebuilt whenever the adapter's data change. */
    private void fillFromAdapter() {
        stopMotion();
        // Old children are kept so the adapter can reuse the one at the same index as convertView.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // The in-layout variants add and remove without a layout pass per child; one requestLayout
        // follows at the end.
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        // Keeps the previous selection while it is still in range: 7 with 5 new items becomes 4.
        mSelected = clampPosition(mSelected == AdapterView.INVALID_POSITION ? 0 : mSelected);
        mScroll = Math.max(mSelected, 0) * mItemSize;
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Along is the scrolling axis, across the other one, so one loop serves both orientations.
        int alongSpec = mVertical ? heightMeasureSpec : widthMeasureSpec;
        int acrossSpec = mVertical ? widthMeasureSpec : heightMeasureSpec;
        int acrossPadding = mVertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int alongPadding = mVertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int acrossAvail = Math.max(MeasureSpec.getSize(acrossSpec) - acrossPadding, 0);
        // Across, a child may take at most the space inside the padding; along, it takes its
        // natural size.
        int childAcross = MeasureSpec.getMode(acrossSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(acrossAvail, MeasureSpec.AT_MOST);
        int childAlong = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int itemSize = 0, across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mVertical) {
                child.measure(childAcross, childAlong);
                itemSize = Math.max(itemSize, child.getMeasuredHeight());
                across = Math.max(across, child.getMeasuredWidth());
            } else {
                child.measure(childAlong, childAcross);
                itemSize = Math.max(itemSize, child.getMeasuredWidth());
                across = Math.max(across, child.getMeasuredHeight());
            }
        }
        // A new item size re-centres the selected item at the new multiple.
        if (itemSize != mItemSize && !mDragging) {
            mItemSize = itemSize;
            stopMotion();
            mScroll = Math.max(mSelected, 0) * mItemSize;
        }
        // Asks for five items plus padding, e.g. 40 px items and no padding give 200 px, unless
        // the spec fixes or limits it.
        int along = resolveSize(itemSize * VISIBLE_ITEMS + alongPadding, alongSpec);
        across = resolveSize(across + acrossPadding, acrossSpec);
        if (mVertical) {
            setMeasuredDimension(across, along);
        } else {
            setMeasuredDimension(along, across);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionChildren();
    }

    /** Puts every child at its place for the current scroll; the one at mScroll is centred. */
    private void positionChildren() {
        int left = getPaddingLeft(), top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (mVertical) {
                // Example: height 200, mItemSize 40, mScroll 80, ch 40: item 2 gets y = 100 + 80 -
                // 80 - 20 = 80, spanning 80..120 around the centre 100.
                int y = top + height / 2 + i * mItemSize - mScroll - ch / 2;
                int x = left + (width - cw) / 2;
                child.layout(x, y, x + cw, y + ch);
            } else {
                int x = left + width / 2 + i * mItemSize - mScroll - cw / 2;
                int y = top + (height - ch) / 2;
                child.layout(x, y, x + cw, y + ch);
            }
        }
        invalidate();
    }

    /** Scrolls to the given distance, kept within the first and the last item. */
    private void moveTo(int scroll, boolean byUser) {
        // The largest scroll centres the last item: 5 items of 40 px give 160.
        int max = Math.max(getCount() - 1, 0) * mItemSize;
        mScroll = Math.max(0, Math.min(scroll, max));
        if (mItemSize > 0 && getCount() > 0) {
            // Rounds to the nearest item: with size 40, scroll 59 gives (59+20)/40 = 1 and 60
            // gives 2.
            int nearest = clampPosition((mScroll + mItemSize / 2) / mItemSize);
            if (nearest != mSelected) {
                mSelected = nearest;
                if (byUser) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
            }
        }
        positionChildren();
    }

    /**
     * Cancels any running animation and scrolls from the current distance to the item's own in
     * SNAP_MS, driven by mStep.
     */
    private void scrollToItem(int position) {
        removeCallbacks(mStep);
        mScroller.forceFinished(true);
        mScroller.startScroll(0, mScroll, 0, position * mItemSize - mScroll, SNAP_MS);
        post(mStep);
    }

    private void stopMotion() {
        removeCallbacks(mStep);
        mScroller.forceFinished(true);
        mDragging = false;
    }

    /**
     * Removes posted steps so none run on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopMotion();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the items only show text; every touch moves the picker
        return isEnabled() && getCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a measured item size the tap arithmetic would divide by zero.
        if (!isEnabled() || getCount() == 0 || mItemSize == 0) {
            return false;
        }
        float pos = mVertical ? ev.getY() : ev.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling, so the picker can be caught mid-motion.
                stopMotion();
                mDownPos = mLastPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only past the touch slop, so a slightly shaky tap stays a tap; the
                // parent is then kept from taking the gesture.
                if (!mDragging && Math.abs(pos - mDownPos) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // The content follows the finger, so the scroll falls as the finger moves down
                    // or right.
                    moveTo(mScroll - Math.round(pos - mLastPos), true);
                    mLastPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Velocity in pixels per second, capped at the system maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int v = (int) (mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    if (Math.abs(v) > mMinFling) {
                        // Negated because scrolling runs opposite to the finger; the fling is
                        // bounded by the first and last item, and mStep snaps afterwards.
                        mScroller.fling(0, mScroll, 0, -v, 0, 0, 0, (getCount() - 1) * mItemSize);
                        post(mStep);
                    } else {
                        // A slow release just settles on the nearest item.
                        scrollToItem(mSelected);
                    }
                } else {
                    // a tap: the item under the finger comes to the centre
                    int centre = mVertical ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2
                            : getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
                    // Example: centre 100, tap at 150, mScroll 80, size 40: offset 130 rounds to
                    // item 3, whose centre is at 140.
                    float offset = pos - centre + mScroll;
                    scrollToItem(clampPosition(Math.round(offset / mItemSize)));
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on whichever item is nearest.
                mDragging = false;
                scrollToItem(mSelected);
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
