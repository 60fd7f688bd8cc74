/*
 * Runs the first tutorial as a three-page pager: left hint at index 0, main hint at index 1, right
 * hint at index 2. It starts on the main page with swiping limited to SwipeDirection.right. A
 * page-change listener records the last side page reached in mCurrentTutorialPage, changes the
 * allowed swipe direction and tells the main page which hint to show.
 */
package io.elnevik.android.uinew.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.DirectedViewPager;
import io.elnevik.android.uinew.view.SwipeDirection;

import java.util.ArrayList;
import java.util.List;

public class MainTutorialActivity extends AppCompatActivity {
    /**
     * Index of the main page in mPageList; it matches the order pages are added in init.
     */
    public static final int MAIN_HINT_PAGE_POSITION = 1;

    @BindView(R.id.vp_activity_main)
    DirectedViewPager vpHint;

    /**
     * Adapter pages in order; indexes here are the pager positions used in onPageSelected.
     */
    private List<BaseHintFragment> mPageList = new ArrayList<>();
    private TutorialPagerAdapter mTutorialPagerAdapter;
    /**
     * Last side page reached; it controls animation and locking when the main page comes back.
     */
    private CurrentTutorialPage mCurrentTutorialPage = CurrentTutorialPage.main;

    enum CurrentTutorialPage {
        main,
        right,
        left
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tutorial);

        ButterKnife.bind(this);
        // Must run after binding, because init uses vpHint.
        init();
    }

    private void init() {
        mPageList.add(new LeftTutorialFragment());
        mPageList.add(new MainTutorialFragment());
        mPageList.add(new RightTutorialFragment());

        mTutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), mPageList);
        vpHint.setAdapter(mTutorialPagerAdapter);
        vpHint.setCurrentItem(MAIN_HINT_PAGE_POSITION);
        vpHint.setAllowedSwipeDirection(SwipeDirection.right);

        vpHint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The check runs before the switch updates the state, so moving to page 0 still
                // animates the left hint once; after that, no page animates.
                if (mCurrentTutorialPage != CurrentTutorialPage.left) {
                    mPageList.get(position).startAnimation();
                }

                switch (position) {
                    case 0:
                        ((MainTutorialFragment) mPageList.get(MAIN_HINT_PAGE_POSITION)).showLastHint();
                        vpHint.setAllowedSwipeDirection(SwipeDirection.right);
                        mCurrentTutorialPage = CurrentTutorialPage.left;
                        break;
                    case 1:
                        // Returning to the main page after the left page sets SwipeDirection.none,
                        // so the user stays there until pressing its button.
                        if (mCurrentTutorialPage == CurrentTutorialPage.left) {
                            vpHint.setAllowedSwipeDirection(SwipeDirection.none);
                        }
                        break;
                    case 2:
                        vpHint.setAllowedSwipeDirection(SwipeDirection.left);
                        ((MainTutorialFragment) mPageList.get(MAIN_HINT_PAGE_POSITION)).showLeftHint();
                        mCurrentTutorialPage = CurrentTutorialPage.right;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
