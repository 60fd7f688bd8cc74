/*
 * Sets each pager page's opacity and offset from its position relative to the current page. A page
 * leaving to the right fades in place instead of sliding away, and pages fully off screen are made
 * invisible.
 */
package io.elnevik.android.uinew;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 *Custom page transformer to switch screens.
 */

class OverPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // At position 0.5 on a 1000-pixel page, alpha becomes 0.5 and translation becomes -500.
        // This cancels the pager's own slide, so the page stays put while it fades.
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1);
            // Clears the translation that the (0,1] branch sets, once the page becomes current or
            // moves left.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }

}
