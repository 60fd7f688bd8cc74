/*
 * ViewPager whose swiping can be limited to one direction: right lets the user move to the page
 * on the right only (finger moving left), left to the page on the left only, all both, none
 * neither. Moves in a refused direction are not handed to the pager.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DirectedViewPager extends ViewPager {
    private SwipeDirection mDirection = SwipeDirection.all;
    private float mInitialX;

    public DirectedViewPager(Context context) {
        super(context);
    }

    public DirectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        mDirection = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (mDirection == SwipeDirection.all) {
            return true;
        }
        if (mDirection == SwipeDirection.none) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mInitialX;
                // A negative dx (finger moving left) moves toward the page on the right.
                if (dx < 0 && mDirection == SwipeDirection.left) {
                    return false;
                }
                if (dx > 0 && mDirection == SwipeDirection.right) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }
}
