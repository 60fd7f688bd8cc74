/*
 * Extends ScrollView so its content can be pulled past the top or bottom edge, springs back
 * afterwards and reports the pull distance to listeners. Each added child is wrapped in a
 * FrameLayout that is forced a few pixels taller than the view, so a scroll range, and with it
 * over-scroll, always exists. dispatchTouchEvent records finger positions and arms a top or bottom
 * over-drag before ScrollView handles the event. ScrollView's overScrollBy and onOverScrolled
 * callbacks then either apply the scroll or, while a drag is armed, translate the content instead.
 * On lift or cancel the content animates back to initialOffset, and touches are blocked until that
 * animation ends.
 */
package io.elnevik.android.uinew.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {
    /**
     * relativeOffset divides finger travel by this value, so 36 px of drag moves the content 10
     * px.
     */
    private static final float DRAG_SLOW = 3.6f;
    private static final String TAG = OverScrollView.class.getSimpleName();
    /**
     * Extra pixels added on top of the view height for the content's minimum height, so there is
     * always a small scroll range.
     */
    private static final int OVER_HEIGHT = 10;
    /**
     * Largest over-scroll in pixels for non-touch (fling) scrolling; touch scrolling keeps
     * ScrollView's own limit.
     */
    private int overFlingOffset = 300;
    /**
     * Translation in pixels that the content rests at and springs back to; moveContentY adds it to
     * every drag offset.
     */
    private int initialOffset = 0;
    /**
     * Finger Y values for the current gesture; all are null outside a gesture, which turns off the
     * over-drag branches in passOverScroll.
     */
    private Float currentTouchY;
    private Float touchDownY;
    private Float lastTouchY;
    /**
     * Armed at touch down or move when the view sits at its top or bottom edge; while set, scroll
     * events translate the content instead of scrolling it.
     */
    private boolean topOverScroll;
    private boolean bottomOverScroll;
    private boolean flinging;
    /**
     * True while smoothReturn animates; dispatchTouchEvent then drops every touch.
     */
    private boolean locked;
    private OverListener overDragListener;
    private OverListener overFlingListener;
    private MotionUpListener motionUpListener;
    /**
     * content is the wrapper FrameLayout (the last child, picked on attach); directContent is the
     * child exactly as the caller added it.
     */
    private View content;
    private View directContent;
    private ScrollingPosition scrollingPosition;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These fluent setters return this for chaining and only store the value, with no relayout or
     * listener call.
     */
    public OverScrollView bottomOverScroll(boolean bottomOverScroll) {
        this.bottomOverScroll = bottomOverScroll;
        return this;
    }

    public OverScrollView content(View content) {
        this.content = content;
        return this;
    }

    public OverScrollView currentTouchY(Float currentTouchY) {
        this.currentTouchY = currentTouchY;
        return this;
    }

    public OverScrollView directContent(View directContent) {
        this.directContent = directContent;
        return this;
    }

    public OverScrollView flinging(boolean flinging) {
        this.flinging = flinging;
        return this;
    }

    public OverScrollView initialOffset(int initialOffset) {
        this.initialOffset = initialOffset;
        return this;
    }

    public OverScrollView lastTouchY(Float lastTouchY) {
        this.lastTouchY = lastTouchY;
        return this;
    }

    public OverScrollView overFlingOffset(int overFlingOffset) {
        this.overFlingOffset = overFlingOffset;
        return this;
    }

    public OverScrollView scrollingPosition(ScrollingPosition scrollingPosition) {
        this.scrollingPosition = scrollingPosition;
        return this;
    }

    public OverScrollView topOverScroll(boolean topOverScroll) {
        this.topOverScroll = topOverScroll;
        return this;
    }

    public OverScrollView touchDownY(Float touchDownY) {
        this.touchDownY = touchDownY;
        return this;
    }

    public int overFlingOffset() {
        return this.overFlingOffset;
    }

    public int initialOffset() {
        return this.initialOffset;
    }

    public boolean isLocked() {
        return locked;
    }

    public Float currentTouchY() {
        return this.currentTouchY;
    }

    public Float lastTouchY() {
        return this.lastTouchY;
    }

    public Float touchDownY() {
        return this.touchDownY;
    }

    public boolean bottomOverScroll() {
        return this.bottomOverScroll;
    }

    public boolean flinging() {
        return this.flinging;
    }

    public boolean topOverScroll() {
        return this.topOverScroll;
    }

    public OverListener getOverDragListener() {
        return this.overDragListener;
    }

    public OverListener getOverFlingListener() {
        return this.overFlingListener;
    }

    public MotionUpListener getMotionUpListener() {
        return this.motionUpListener;
    }

    public View content() {
        return content;
    }

    public View directContent() {
        return this.directContent;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMotionUpListener(MotionUpListener motionUpListener) {
        this.motionUpListener = motionUpListener;
    }

    public void setOverDragListener(OverListener overDragListener) {
        this.overDragListener = overDragListener;
    }

    public void setOverFlingListener(OverListener overFlingListener) {
        this.overFlingListener = overFlingListener;
    }

    public ScrollingPosition scrollingPosition() {
        return this.scrollingPosition;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // wrap the child in a FrameLayout
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(child, params);
        directContent(child); // not need to search for this child right now
        // The wrapper matches the width and wraps the height, so the minimum height set in
        // forceEnableScroll decides its least height.
        super.addView(frameLayout, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The child is well initialised when over scroll view is attached in the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        content(getChildAt(getChildCount() - 1));
        checkScrollingPosition(getScrollY());
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Gives the content a minimum height slightly above the given height so that it can always scroll,
     * and gives the direct content the given height as minimum, switching it to wrap content if it matched its parent.
     */
    private void forceEnableScroll(int height) {
        // Example: a view 800 px tall gives the wrapper at least 810 px and the child at least 800
        // px, so at least 10 px can always be scrolled. This needs content and directContent set,
        // that is, a child added and the view attached.
        content().setMinimumHeight(height + OVER_HEIGHT);
        // Only a match-parent height is rewritten; any other height is kept and just gets the
        // minimum.
        if (directContent().getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            ViewGroup.LayoutParams params = directContent().getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            directContent().setLayoutParams(params);
        }
        directContent().setMinimumHeight(height);
    }

    /**
     * True when the content is no taller than its forced minimum, meaning the child fits the view;
     * processTouch may then arm an over-drag on any move at an edge, not only when the touch began
     * there.
     */
    protected boolean immediateOverDragEnabled() {
        return content().getHeight() <= content().getMinimumHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The minimums are set before super.onMeasure so this same measure pass already uses them.
        forceEnableScroll(heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops all three listeners; ScrollRefreshLayout sets them again in its
        // onAttachedToWindow.
        setOverFlingListener(null);
        setOverDragListener(null);
        setMotionUpListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // when flinging, the over scroll is limited to overFlingOffset
        flinging(!isTouchEvent);
        // flinging is true for any non-touch scroll, which lets disableTouchWhileOverFlinging
        // block touches while a fling is past an edge.
        return (!isTouchEvent) ?
                super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overFlingOffset(), isTouchEvent) :
                super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // When passOverScroll returns false, the new scrollY is never applied, so the scroll
        // position stays put while the content is translated instead.
        if (passOverScroll(scrollY)) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Example: top drag armed, finger down at 100 and now at 172 gives (172 - 100) / 3.6 = 20, so
     * the content is translated 20 px plus initialOffset. When the finger crosses back past the
     * down point, or no drag is armed, both flags are cleared and normal scrolling resumes.
     */
    private boolean passOverScroll(int scrollY) {
        checkScrollingPosition(scrollY);
        checkOverFling(scrollY);
        if (topOverScroll() && currentTouchY() != null && (touchDownY() != null) && currentTouchY() >= touchDownY()) {
            int y = (int) relativeOffset(currentTouchY() - touchDownY());
            if (y >= 0) {
                moveContentY(y);
            }
            return false;
        } else if (bottomOverScroll() && currentTouchY() != null && (touchDownY() != null) && currentTouchY() <= touchDownY()) {
            int y = (int) relativeOffset(currentTouchY() - touchDownY());
            if (y <= 0) {
                moveContentY(y);
            }
            return false;
        } else {
            topOverScroll(false);
            bottomOverScroll(false);
            return true;
        }
    }

    /**
     * top is scrollY and bottom is the distance past the end. top is tested first, so scrollY 0
     * counts as TOP even when bottom is also 0. Example with view 800 px, wrapper bottom 810 px,
     * initialOffset 0: scrollY 0 gives TOP, 5 gives BETWEEN, 10 gives BOTTOM, 14 gives
     * OVER_BOTTOM.
     */
    protected ScrollingPosition checkScrollingPosition(int scrollY) {
        int top = calculateTopOver(scrollY);
        int bottom = calculateBottomOver(scrollY);
        if (top < 0) {
            scrollingPosition(ScrollingPosition.OVER_TOP);
        } else {
            if (top == 0) {
                scrollingPosition(ScrollingPosition.TOP);
            } else {
                if (bottom > 0) {
                    scrollingPosition(ScrollingPosition.OVER_BOTTOM);
                } else {
                    if (bottom == 0) {
                        scrollingPosition(ScrollingPosition.BOTTOM);
                    } else {
                        scrollingPosition(ScrollingPosition.BETWEEN);
                    }
                }
            }
        }
        return scrollingPosition();
    }

    /**
     * Reports only while no drag is armed. It sends the top overshoot relative to initialOffset if
     * that is at or below zero, else the bottom overshoot if that is at or above zero, else 0.
     * Example with initialOffset 0: a fling to scrollY -40 reports -40.
     */
    private void checkOverFling(int scrollY) {
        int top = calculateTopOver(scrollY);
        int bottom = calculateBottomOver(scrollY);
        if (!topOverScroll() & !bottomOverScroll()) {
            notifyOverFlingListener((top - initialOffset()) <= 0 ? top - initialOffset() : (bottom - initialOffset() >= 0 ? bottom - initialOffset() : 0));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false swallows the event, so touches cannot interrupt the smoothReturn
        // animation.
        if (isLocked()) {
            return false;
        }
        // The position is refreshed first because both the fling check and processTouch decide on
        // it.
        checkScrollingPosition(getScrollY());
        if(disableTouchWhileOverFlinging()) {
            return false;
        }
        // Fields are updated before ScrollView handles the event, because its overScrollBy and
        // onOverScrolled calls read them during this same dispatch.
        processTouch(event);
        return super.dispatchTouchEvent(event);
    }

    private boolean disableTouchWhileOverFlinging() {
        return (scrollingPosition().equals(ScrollingPosition.OVER_TOP) | scrollingPosition().equals(ScrollingPosition.OVER_BOTTOM)) & flinging();
    }

    protected void processTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through into ACTION_MOVE with no break, so a down event also runs the move
                // checks and leaves lastTouchY equal to the down Y.
                if (scrollingPosition().equals(ScrollingPosition.TOP)) {
                    topOverScroll(true);
                } else if (scrollingPosition().equals(ScrollingPosition.BOTTOM)) {
                    bottomOverScroll(true);
                }
                touchDownY(event.getY());
                currentTouchY(event.getY());
            case MotionEvent.ACTION_MOVE:
                // Runs only when no drag is armed yet. The down point is reset to this event, so
                // the pull is measured from where the edge was reached, not from the first down.
                if (immediateOverDragEnabled() && (!topOverScroll() && !bottomOverScroll())) {
                    if (scrollingPosition().equals(ScrollingPosition.TOP) | scrollingPosition().equals(ScrollingPosition.OVER_TOP)) {
                        topOverScroll(true);
                        touchDownY(event.getY());
                    } else if (scrollingPosition().equals(ScrollingPosition.BOTTOM) | scrollingPosition().equals(ScrollingPosition.OVER_BOTTOM)) {
                        bottomOverScroll(true);
                        touchDownY(event.getY());
                    }
                }
                lastTouchY(currentTouchY());
                currentTouchY(event.getY());
                break;
            // No break: a lift tells the listener, then falls through into the reset that a
            // cancel, such as a parent taking the gesture, gets too.
            case MotionEvent.ACTION_UP:
                notifyMotionUpListener();
            case MotionEvent.ACTION_CANCEL:
                // smoothReturn runs after the motion-up listener, so a listener that changes
                // initialOffset changes where the content settles.
                if (topOverScroll()) {
                    smoothReturn();
                    topOverScroll(false);
                } else if (bottomOverScroll()) {
                    smoothReturn();
                    bottomOverScroll(false);
                }
                // Nulling the Y values keeps passOverScroll from translating the content during a
                // following fling.
                touchDownY(null);
                currentTouchY(null);
                lastTouchY(null);
                break;
        }
    }

    /**
     * The listener offset is the negated translation, clamped to at most 0 for a top drag and at
     * least 0 for a bottom drag. Example: y 20 with initialOffset 0 gives translation 20 and drag
     * offset -20. With no drag armed, the fling listener gets -y unclamped.
     */
    protected void moveContentY(int y) {
        y += initialOffset();
        content().setTranslationY(y);
        if (topOverScroll()) {
            int offset = -y;
            notifyOverDragListener(offset > 0 ? 0 : offset);
        } else if (bottomOverScroll()) {
            int offset = -y;
            notifyOverDragListener(offset < 0 ? 0 : offset);
        } else {
            int offset = -y;
            notifyOverFlingListener(offset);
        }
    }

    /**
     * Animates the translation from its current value to initialOffset over 300 ms and reports
     * each frame to the drag listener as minus the translation; touches stay locked from start to
     * end.
     */
    protected void smoothReturn() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(content().getTranslationY(), initialOffset());
        valueAnimator
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setLocked(true);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLocked(false);
            }
        });
        valueAnimator.addUpdateListener(animation -> {
            Float newOffset = (Float) animation.getAnimatedValue();
            content().setTranslationY(newOffset);
            notifyOverDragListener(-newOffset.intValue());
        });
        valueAnimator.start();
    }

    protected int calculateTopOver(int scrollY) {
        return scrollY;
    }

    /**
     * Positive when scrolled past the end of the first child. Example: height 800, scrollY 20,
     * initialOffset 0 and child bottom 810 give 10.
     */
    protected int calculateBottomOver(int scrollY) {
        return getHeight() + scrollY + initialOffset() - getChildAt(0).getBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullScroll(FOCUS_DOWN);
    }

    public void log(Object text) {
        // Logs at error level under the tag "logger"; text must not be null.
        Log.e("logger", text.toString());
    }

    protected void notifyOverFlingListener(int offset) {
        log("OverScrollView: overfling (f) : " + offset);
        if (getOverFlingListener() != null) {
            getOverFlingListener().onOver(offset);
        }
    }

    protected void notifyOverDragListener(int offset) {
        log("OverScrollView: overdrag (d) : " + offset);
        if (getOverDragListener() != null) {
            getOverDragListener().onOver(offset);
        }
    }

    protected float relativeOffset(float diff) {
        return diff / DRAG_SLOW;
    }

    private void notifyMotionUpListener() {
        if (getMotionUpListener() != null) {
            getMotionUpListener().onMotionUp();
        }
    }

    /**
     * Computed by checkScrollingPosition from scrollY; the OVER_ values mean scrolled past that
     * edge.
     */
    public enum ScrollingPosition {OVER_TOP, TOP, OVER_BOTTOM, BOTTOM, BETWEEN}

    public interface OverListener {
        /**
         * Gets pixel offsets from moveContentY, smoothReturn and checkOverFling; a top drag
         * reports values at or below zero and a bottom drag values at or above zero.
         */
        void onOver(int offset);
    }

    public interface MotionUpListener {
        void onMotionUp();
    }
}
