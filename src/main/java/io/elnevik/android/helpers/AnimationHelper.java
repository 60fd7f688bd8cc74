/*
 * Short fades used to swap views in and out.
 */
package io.elnevik.android.helpers;

import android.view.View;

public class AnimationHelper {
    private static final int DURATION = 300;

    public static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    /**
     * The view becomes GONE once faded out; a show started before that cancels the fade, and the
     * view stays visible.
     */
    public static void hide(View view) {
        view.animate().alpha(0f).setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE))
                .start();
    }
}
