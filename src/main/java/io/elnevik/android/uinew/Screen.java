/*
 * Pager screens in page order; each builds its fragment on demand, and indexOf gives a screen's
 * page position.
 */
package io.elnevik.android.uinew;

import android.support.v4.app.Fragment;

import com.annimon.stream.function.Supplier;

import java.util.Arrays;

enum Screen {
    POSTS(PostsFeedFragment::new),
    COMPOSE(RecentDraftFragment::new),
    DRAFTS(DraftsFragment::new);

    Supplier<Fragment> fragmentFactory;

    Screen(Supplier<Fragment> fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    static int indexOf(Screen screen) {
        return Arrays.asList(Screen.values()).indexOf(screen);
    }

}
