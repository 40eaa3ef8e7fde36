/*
 * Maps a touch x to a stop index and moves the first child by translationX so its centre sits in
 * the middle of that stop's slot. While the finger is down or moving, the child follows the stop
 * under it, but the stored position stays the same. Lifting the finger, or calling
 * setChildPosition, stores the stop and calls the listener, with changeByUser true only for touch.
 * Any other action, such as a cancel, puts the child back at the stored stop. Each layout pass
 * places the child again, so it stays aligned after a size change.
 */
package com.belnozo.simpletorche.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belnozo.simpletorche.R;

/**
 * Holds one child that the user drags or taps to one of stopCount stops spread evenly over the
 * width, each centred in its own equal slot (so the stops line up with a row of equal labels).
 */
public class SeekFrameLayout extends FrameLayout {

    public interface OnPositionChangeListener {
        void onPositionChanged(int position, boolean changeByUser);
    }

    private final int stopCount;
    private int position;
    private OnPositionChangeListener listener;

    public SeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekFrameLayout);
        // Read from the stopCount attribute with a default of 1 and kept at 1 or more, so the
        // divisions in stopAt and placeChild never divide by zero.
        stopCount = Math.max(1, a.getInt(R.styleable.SeekFrameLayout_stopCount, 1));
        a.recycle();
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the child to a stop from code. */
    public void setChildPosition(int position) {
        moveTo(position, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int stop = stopAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                placeChild(stop);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(stop, true);
                return true;
            default:
                placeChild(position);
                return true;
        }
    }

    int stopAt(float x) {
        // The slot under x, e.g. width 500 with 5 stops: x 250 gives 250·5/500 = 2. A zero width
        // counts as 1, and touches outside the view clamp to the first or last stop.
        int stop = (int) (x * stopCount / Math.max(1, getWidth()));
        return Math.max(0, Math.min(stopCount - 1, stop));
    }

    private void moveTo(int stop, boolean changeByUser) {
        // Clamped because setChildPosition passes any int. The listener is called on every call,
        // even when the stop is unchanged.
        position = Math.max(0, Math.min(stopCount - 1, stop));
        placeChild(position);
        if (listener != null) {
            listener.onPositionChanged(position, changeByUser);
        }
    }

    private void placeChild(int stop) {
        // There is nothing to place until a child has been added.
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        float slot = getWidth() / (float) stopCount;
        // Translation from the child's laid-out left edge to the slot centre. With width 500 and 5
        // stops each slot is 100 wide, so stop 2 centres at 250, and a 60-wide child at left 0
        // moves 250 − 30 − 0 = 220.
        child.setTranslationX(slot * (stop + 0.5f) - child.getWidth() / 2f - child.getLeft());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Widths are only known after layout, so the child is placed again here.
        placeChild(position);
    }
}
