/*
 * Hosts the app's main screens in a ViewPager with a custom page transition and a floating action
 * menu of feed filters. Screens are reached by Screen index through the pager adapter's map of
 * fragments. getScreen substitutes a do-nothing screen when a fragment is absent, so callers need
 * no null check. The menu shows only while the pager rests or settles on the posts screen, and
 * picking a filter passes its name to that screen and logs it. Back returns to page 1 first, and a
 * second press within four seconds exits.
 */
package io.elnevik.android.uinew;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.elnevik.android.R;
import io.elnevik.android.uinew.view.CustomSnackbar;

public class NewMainActivity extends AppCompatActivity implements ScreenSwitcher, ScreenManager {


    /**
     * Found with findViewById in onCreate, not bound by ButterKnife like the fields below.
     */
    ViewPager mainPager;
    @BindView(R.id.fab)
    protected FloatingActionMenu fabMenu;
    @BindView(R.id.fabElnevik)
    protected FloatingActionButton fabElnevik;
    @BindView(R.id.fabSaved)
    protected FloatingActionButton fabSaved;
    @BindView(R.id.fabFollowing)
    protected FloatingActionButton fabFollowing;
    /**
     * Returned in place of a screen whose fragment is not present, so updates and saves on it do
     * nothing.
     */
    private final UpdatableScreen emptyScreen = new UpdatableScreen() {
        @Override
        public void updateScreen(String... params) {
        }

        @Override
        public void saveScreenState() {
        }
    };
    /**
     * Set by a first back press on page 1 and cleared by a delayed task 4000 ms later; a second
     * press while it is set exits.
     */
    private boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);

        mainPager = (ViewPager) findViewById(R.id.mainPager);
        // Keeps two pages on each side of the current one alive, which keeps their fragments
        // reachable through getScreen.
        mainPager.setOffscreenPageLimit(2);
        mainPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        mainPager.setPageTransformer(true, new OverPageTransformer());
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll state change hides the keyboard, whichever page is involved.
                hideSoftKeyboard();
                // Uses the non-short-circuit operators. The menu shows only when the pager is idle
                // or settling on the posts page, and hides during a drag or on any other page.
                if (((state == ViewPager.SCROLL_STATE_IDLE) | (state == ViewPager.SCROLL_STATE_SETTLING)) &
                        (mainPager.getCurrentItem() == Screen.indexOf(Screen.POSTS)))
                    fabMenu.showMenuButton(true);
                else
                    fabMenu.hideMenuButton(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });


        setScreen(Screen.COMPOSE);

        hideSoftKeyboard();

        initializeFab();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The compose screen saves its state each time the activity stops; if its fragment is
        // absent, emptyScreen absorbs the call.
        getScreen(Screen.COMPOSE).saveScreenState();
    }

    @Override
    public void onBackPressed() {
        // From any page other than 1, back only moves to page 1 and never exits.
        if (mainPager.getCurrentItem() != 1)
            mainPager.setCurrentItem(1);
        else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            CustomSnackbar.make(findViewById(android.R.id.content), R.string.message_click_back_to_exit, Snackbar.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 4000);
        }
    }

    /**
     * Hides the soft keyboard if open.
     */
    private void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initializeFab() {
        // Hidden without animation so that it first appears when the scroll listener shows it on
        // the posts page.
        fabMenu.hideMenuButton(false);
        fabMenu.setIconToggleAnimatorSet(new AnimatorSet());
        fabMenu.setVisibility(View.VISIBLE);
        fabMenu.setClosedOnTouchOutside(true);
        // Each filter button does the same four things: closes the menu, puts the filter's icon on
        // the menu button, passes the filter's enum name to the posts screen, and logs that name
        // in lower case.
        fabElnevik.setOnClickListener(v -> {
            fabMenu.close(true);
            fabMenu.getMenuIconView().setImageResource(R.drawable.ic_elnevik);
            getScreen(Screen.POSTS).updateScreen(PostsFeedFragment.Filter.ELNEVIK.name());
            Analytics.getInstance().logFeed(PostsFeedFragment.Filter.ELNEVIK.name().toLowerCase());
        });
        fabSaved.setOnClickListener(v -> {
            fabMenu.close(true);
            fabMenu.getMenuIconView().setImageResource(R.drawable.ic_heart_white);
            getScreen(Screen.POSTS).updateScreen(PostsFeedFragment.Filter.SAVED.name());
            Analytics.getInstance().logFeed(PostsFeedFragment.Filter.SAVED.name().toLowerCase());
        });
        fabFollowing.setOnClickListener(v -> {
            fabMenu.close(true);
            fabMenu.getMenuIconView().setImageResource(R.drawable.ic_star);
            getScreen(Screen.POSTS).updateScreen(PostsFeedFragment.Filter.FOLLOWING.name());
            Analytics.getInstance().logFeed(PostsFeedFragment.Filter.FOLLOWING.name().toLowerCase());
        });
    }

    @Override
    public void setScreen(Screen screen) {
        mainPager.setCurrentItem(Screen.indexOf(screen), true);
    }

    @Override
    public UpdatableScreen getScreen(Screen screen) {
        ScreenSlidePagerAdapter pagerAdapter = (ScreenSlidePagerAdapter) mainPager.getAdapter();
        SparseArray<UpdatableScreen> screenFragments = pagerAdapter.getScreenFragments();
        // A missing entry yields emptyScreen, so this method never returns null.
        return screenFragments.get(Screen.indexOf(screen)) != null
                ? screenFragments.get(Screen.indexOf(screen))
                : emptyScreen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScreenSlidePagerAdapter pagerAdapter = (ScreenSlidePagerAdapter) mainPager.getAdapter();
        SparseArray<UpdatableScreen> screenFragments = pagerAdapter.getScreenFragments();
        // The cast assumes the screen registered at the compose index is a Fragment. Every result
        // is forwarded to it when it exists, whatever the request code.
        Fragment composeFragment = (Fragment) screenFragments.get(Screen.indexOf(Screen.COMPOSE));
        if (composeFragment != null) {
            composeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // For request code 178 with RESULT_OK, the drafts and posts screens are refreshed with no
        // parameters. The two-argument SparseArray.get supplies emptyScreen when either fragment
        // is absent.
        if (requestCode == 178 &&
                (resultCode == Activity.RESULT_OK)) {
            screenFragments.get(Screen.indexOf(Screen.DRAFTS), emptyScreen).updateScreen();
            screenFragments.get(Screen.indexOf(Screen.POSTS), emptyScreen).updateScreen();
        }
    }
}
