/*
 * Pager adapter with one page per Screen, in enum order. Each page is built by that screen's
 * factory. Pages instantiated by the pager are kept by position as UpdatableScreen until
 * destroyed, so callers can reach live screens.
 */
package io.elnevik.android.uinew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    SparseArray<UpdatableScreen> screenFragments = new SparseArray<>();
    public SparseArray<UpdatableScreen> getScreenFragments() {
        return screenFragments;
    }

    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return Screen.values()[position].fragmentFactory.get();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every screen fragment to implement UpdatableScreen.
        screenFragments.put(position, (UpdatableScreen) super.instantiateItem(container, position));
        return screenFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        screenFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return Screen.values().length;
    }

}
