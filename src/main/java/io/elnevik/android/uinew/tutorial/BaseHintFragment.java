/*
 * Base type for tutorial pages whose hints the pager animates when they are selected.
 */
package io.elnevik.android.uinew.tutorial;

import android.support.v4.app.Fragment;

public abstract class BaseHintFragment extends Fragment {
    /**
     * Milliseconds for the main page's circle to move across once.
     */
    public static final int CIRCLE_MOVEMENT_ANIMATION_DURATION = 3000;
    /**
     * Milliseconds for the side pages' hint text to fade in.
     */
    public static final int TEXT_ALPHA_ANIMATION_DURATION = 2000;

    public abstract void startAnimation();
}
