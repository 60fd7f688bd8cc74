/*
 * Pages of the main tutorial, in the order of the given list. The pager shows the list's own
 * fragment instances, so the activity can call them by position.
 */
package io.elnevik.android.uinew.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseHintFragment> mPages;

    public TutorialPagerAdapter(FragmentManager fm, List<BaseHintFragment> pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
