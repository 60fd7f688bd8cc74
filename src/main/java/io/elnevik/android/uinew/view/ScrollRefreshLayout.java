/*
 * FrameLayout that hosts one OverScrollView, with a header pinned to its top and a footer pinned
 * to its bottom, inflated from layout attributes or else empty Space views. On attach it listens
 * to the OverScrollView, and every drag or fling offset slides the header or footer into view. A
 * drag past the full header or footer height arms a release-to-refresh. When the finger lifts
 * while armed, it keeps the content shifted by that height through initialOffset and calls the
 * matching refresh listener; stopRefreshing later clears the offset and animates back.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import io.elnevik.android.R;

public class ScrollRefreshLayout extends FrameLayout {
    protected OverScrollView overScrollView;
    protected LayoutParams headerParams;
    protected LayoutParams footerParams;
    protected boolean releaseToRefreshTop;
    protected boolean releaseToRefreshBottom;
    protected boolean refreshing;
    protected View headerView;
    protected View footerView;
    OverScrollView.OverListener overDragListener;
    OverScrollView.OverListener overFlingListener;
    RefreshListener bottomRefreshListener;
    RefreshListener topRefreshListener;

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setOverDragListener(OverScrollView.OverListener overDragListener) {
        this.overDragListener = overDragListener;
    }

    public void setOverFlingListener(OverScrollView.OverListener overFlingListener) {
        this.overFlingListener = overFlingListener;
    }

    public void setBottomRefreshListener(RefreshListener bottomRefreshListener) {
        this.bottomRefreshListener = bottomRefreshListener;
    }

    public void setTopRefreshListener(RefreshListener topRefreshListener) {
        this.topRefreshListener = topRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public ScrollRefreshLayout(@NonNull Context context) {
        super(context);
        readAttrs(context, null);
    }

    public ScrollRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public ScrollRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);

    }

    /**
     * Runs in every constructor because addView relies on headerView and footerView, which this
     * always sets; a missing attribute gives a Space with no layout params.
     */
    private void readAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollRefreshLayout);

        LayoutInflater inflater = LayoutInflater.from(context);

        // header layout
        if (a.hasValue(R.styleable.ScrollRefreshLayout_refreshHeaderLayout)) {
            headerView = inflater.inflate(
                    a.getResourceId(R.styleable.ScrollRefreshLayout_refreshHeaderLayout, android.R.layout.test_list_item),
                    this,
                    false
            );
        } else {
            headerView = new Space(getContext());
        }

        // footer layout
        if (a.hasValue(R.styleable.ScrollRefreshLayout_refreshFooterLayout)) {
            footerView = inflater.inflate(
                    a.getResourceId(R.styleable.ScrollRefreshLayout_refreshFooterLayout, android.R.layout.test_list_item),
                    this,
                    false
            );
        } else {
            footerView = new Space(getContext());
        }

        a.recycle();
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        // Header and footer are added through super.addView, so after the first call the count is
        // above zero and any later addView throws.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollRefreshLayout should have only one direct child!");
        } else if (!(child instanceof OverScrollView)) {
            // A non-OverScrollView child is still added, but no listeners are attached and the
            // header and footer are not placed.
            Log.e(ScrollRefreshLayout.class.getSimpleName(), "OverScrollView not found! Skipping refresh functionality");
        } else {
            overScrollView = (OverScrollView) child;
        }
        // The child is added first, so the header and footer, added after it, are drawn above it.
        super.addView(child, -1, params);

        LayoutParams defLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.addView(
                headerView,
                -1,
                headerView.getLayoutParams() != null
                        ? headerView.getLayoutParams()
                        : defLayoutParams
        );
        super.addView(
                footerView,
                -1,
                footerView.getLayoutParams() != null
                        ? footerView.getLayoutParams()
                        : defLayoutParams
        );
        headerParams = (LayoutParams) headerView.getLayoutParams();
        headerParams.gravity = Gravity.TOP;
        headerView.setLayoutParams(headerParams);

        footerParams = (LayoutParams) footerView.getLayoutParams();
        footerParams.gravity = Gravity.BOTTOM;
        footerView.setLayoutParams(footerParams);

        // Parks both far off screen. The posted moveMargins(0) then places the header at minus its
        // measured height and the footer at plus its measured height, just outside the edges.
        headerView.setTranslationY(-9000);
        footerView.setTranslationY(9000);

        if (!isInEditMode() && overScrollView != null) {
            post(() -> moveMargins(0));
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (overScrollView == null) {
            return;
        }
        overScrollView.setOverFlingListener(offset -> {
            moveMargins(offset);
            notifyOverFlingListener(offset);
        });
        // The offset is negative when pulled down at the top and positive when pulled up at the
        // bottom. Example: with a 120 px header, offset -130 arms releaseToRefreshTop and a later
        // -100 in the same drag disarms it. A header or footer of zero height never changes its
        // flag.
        overScrollView.setOverDragListener(offset -> {
            moveMargins(offset);
            notifyDragListener(offset);
            if (offset <= 0) {
                if (headerView.getHeight() > 0) {
                    releaseToRefreshTop = offset <= -headerView.getHeight();
                }
            }
            if (offset >= 0) {
                if (footerView.getHeight() > 0) {
                    releaseToRefreshBottom = offset >= footerView.getHeight();
                }
            }
        });
        // The top branch wins, because once it sets refreshing the bottom branch is skipped.
        // Setting initialOffset here, before OverScrollView's smoothReturn runs, makes the content
        // settle at the header or footer height, so that view stays visible.
        overScrollView.setMotionUpListener(() -> {
            if (releaseToRefreshTop && !refreshing) {
                refreshing = true;
                overScrollView.initialOffset(headerView.getHeight());
                notifyTopRefreshListener();
            }
            if (releaseToRefreshBottom && !refreshing) {
                refreshing = true;
                overScrollView.initialOffset(-footerView.getHeight());
                notifyBottomRefreshListener();
            }
        });
    }

    protected void onDetachedFromWindow() {
        setOverDragListener(null);
        setTopRefreshListener(null);
        setBottomRefreshListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * Resets initialOffset to 0 before smoothReturn so the animation targets the resting position;
     * this needs an OverScrollView child, as overScrollView is otherwise null.
     */
    public void stopRefreshing() {
        overScrollView.initialOffset(0);
        overScrollView.smoothReturn();
        refreshing = false;
    }

    /**
     * The offset relative to initialOffset picks the side: at or below zero moves the header, at
     * or above zero the footer, and exactly zero moves both. Example: a 120 px header at offset
     * -50 gets translation -70, showing 50 px; at -120 it gets 0 and is fully visible.
     */
    protected void moveMargins(int offset) {
        if (offset - overScrollView.initialOffset() <= 0) {
            headerView.setTranslationY(-headerView.getMeasuredHeight() - offset);
        }
        if (offset - overScrollView.initialOffset() >= 0) {
            footerView.setTranslationY(footerView.getMeasuredHeight() - offset);
        }
    }

    protected void notifyDragListener(int offset) {
        if (overDragListener != null) {
            overDragListener.onOver(offset);
        }
    }

    protected void notifyTopRefreshListener() {
        if (topRefreshListener != null) {
            topRefreshListener.onRefresh();
        }
    }

    protected void notifyBottomRefreshListener() {
        if (bottomRefreshListener != null) {
            bottomRefreshListener.onRefresh();
        }
    }

    protected void notifyOverFlingListener(int offset) {
        if (overFlingListener != null) {
            overFlingListener.onOver(offset);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
