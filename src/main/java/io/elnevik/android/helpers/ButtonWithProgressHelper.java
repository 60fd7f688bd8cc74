/*
 * Drives a two-state button kept in a ViewFlipper whose children are the EMPTY view, the PRESET
 * view and a progress view. A tap on either state view shows the progress view and calls the
 * listener with the state asked for (the opposite of the current one). getState() keeps the
 * state from before the tap until notifyResponseReceived flips it and shows its view, or
 * notifyRequestFailed shows it again.
 */
package io.elnevik.android.helpers;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ViewFlipper;

public class ButtonWithProgressHelper {

    public enum State {
        EMPTY,
        PRESET
    }

    public interface Listener {
        /**
         * @param newState the state the tap asks for: PRESET when the button was EMPTY, and the
         *                 reverse
         */
        void onClick(State newState);
    }

    private final ViewFlipper mFlipper;
    private final View mEmptyView;
    private final View mPresetView;
    private View mProgressView;
    private State mState;
    private Listener mListener;
    private boolean mClicksAllowed = true;
    private boolean mWaitingForResponse;

    public ButtonWithProgressHelper(ViewFlipper flipper, State state, @IdRes int emptyViewId,
                                    @IdRes int presetViewId) {
        mFlipper = flipper;
        mEmptyView = flipper.findViewById(emptyViewId);
        mPresetView = flipper.findViewById(presetViewId);
        // The progress view is the child that is neither state view.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View child = flipper.getChildAt(i);
            if (child != mEmptyView && child != mPresetView) {
                mProgressView = child;
            }
        }
        View.OnClickListener onClick = v -> onTap();
        mEmptyView.setOnClickListener(onClick);
        mPresetView.setOnClickListener(onClick);
        setState(state);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void allowClicks() {
        mClicksAllowed = true;
    }

    public void disallowClicks() {
        mClicksAllowed = false;
    }

    public void setState(State state) {
        mState = state;
        mWaitingForResponse = false;
        show(state == State.EMPTY ? mEmptyView : mPresetView);
    }

    public State getState() {
        return mState;
    }

    /**
     * Ends the wait that a tap started: the state flips and its view is shown.
     */
    public void notifyResponseReceived() {
        if (!mWaitingForResponse) {
            return;
        }
        setState(opposite(mState));
    }

    /**
     * Ends the wait that a tap started without a change: the state from before the tap is shown
     * again.
     */
    public void notifyRequestFailed() {
        if (!mWaitingForResponse) {
            return;
        }
        setState(mState);
    }

    private void onTap() {
        // Taps are ignored while clicks are disallowed or a response is awaited.
        if (!mClicksAllowed || mWaitingForResponse) {
            return;
        }
        mWaitingForResponse = true;
        if (mProgressView != null) {
            show(mProgressView);
        }
        if (mListener != null) {
            mListener.onClick(opposite(mState));
        }
    }

    private void show(View child) {
        int index = mFlipper.indexOfChild(child);
        if (index >= 0 && mFlipper.getDisplayedChild() != index) {
            mFlipper.setDisplayedChild(index);
        }
    }

    private static State opposite(State state) {
        return state == State.EMPTY ? State.PRESET : State.EMPTY;
    }
}
