/*
 * Subclass of the support RecyclerView that adds a load-more callback: after each scroll, if the
 * last visible item lies within MORE_OFFSET of the end of a non-empty list, the registered
 * OnMoreListener is called.
 */
package io.elnevik.android.uinew.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    /**
     * Count of trailing items that counts as near the end; with 50 items, reaching position 40 or
     * later asks for more.
     */
    public static final int MORE_OFFSET = 10;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener moreScrollListener;

    /**
     * Replaces the listener set before, if any.
     */
    public void setOnMoreListener(OnMoreListener onMoreListener) {
        if (moreScrollListener != null) removeOnScrollListener(moreScrollListener);
        addOnScrollListener(moreScrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                // Assumes a LinearLayoutManager or subclass, since any other layout manager makes
                // this cast throw. The callback fires on every scroll event that passes the test,
                // so it can fire many times while near the end.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
                if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - MORE_OFFSET &&
                        linearLayoutManager.getItemCount() > 0)
                    onMoreListener.onMoreAsked();
            }
        });
    }

    public interface OnMoreListener {
        void onMoreAsked();
    }
}
