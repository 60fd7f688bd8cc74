/*
 * Tests of the main activity, a three-page pager with the feed at 0, compose at 1 and drafts at 2.
 * The tests cover the floating menu that appears only on the feed, back navigation with a timed
 * double press to exit, the feed filters and their empty screen, the update notice built from a
 * served store page, and opening a random post with the dice button or a shake. Post seeding and
 * feed waits come from the PostsFeedTest helpers.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.VersionHelper;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import static io.elnevik.android.uinew.PostsFeedTest.feed;
import static io.elnevik.android.uinew.PostsFeedTest.ids;
import static io.elnevik.android.uinew.PostsFeedTest.post;
import static io.elnevik.android.uinew.PostsFeedTest.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewMainActivityTest extends AppTest {

    /**
     * Eight characters of a random UUID make each test's post titles and texts its own.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Moves the pager with smooth scrolling and then steps fifty 20 ms frames, one second of
     * looper time, calling computeScroll each frame to drive the scroll.
     */
    private static void swipeTo(NewMainActivity activity, int page) {
        activity.mainPager.setCurrentItem(page, true);
        // Frames: each lets the pager's scroll move on and, at its end, rest (Robolectric draws none itself).
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.mainPager.computeScroll();
        }
    }

    private static boolean shows(NewMainActivity activity, String text) {
        return visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void pagerOpensOnComposeMenuOnFeedAndBackTwiceExits() throws Exception {
        signUp(3);
        NewMainActivity activity = start(NewMainActivity.class, null);
        // The pager opens on page 1, compose.
        assertEquals(1, activity.mainPager.getCurrentItem());
        assertTrue(activity.getScreen(Screen.POSTS) instanceof PostsFeedFragment);
        assertTrue(activity.getScreen(Screen.COMPOSE) instanceof RecentDraftFragment);
        assertTrue(activity.getScreen(Screen.DRAFTS) instanceof DraftsFragment);
        assertTrue(activity.fabMenu.isMenuButtonHidden());
        swipeTo(activity, 0);
        assertFalse(activity.fabMenu.isMenuButtonHidden());
        swipeTo(activity, 2);
        assertTrue(activity.fabMenu.isMenuButtonHidden());

        // From the drafts page, back returns to compose instead of leaving.
        activity.onBackPressed();
        assertEquals(1, activity.mainPager.getCurrentItem());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, "Press back again to exit"));
        assertFalse(activity.isFinishing());
        // Too late for a second press: it asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersNarrowTheFeedAndEmptyOnesShowTheirScreen() throws Exception {
        // Seeds more posts than one feed page (50, as the later wait shows) so that paging can be
        // checked.
        PostsFeedTest.morePostsThanAPage();
        Post saved = post("s" + tag, "s" + tag, tag + " saved", 0);
        User user = signUp(3);
        // The saved post's id goes into the user's saved_ids and is stored on the server before
        // the main screen starts.
        user.put("saved_ids", new ArrayList<>(Collections.singletonList(saved.getObjectId())));
        user.save();
        NewMainActivity activity = start(NewMainActivity.class, null);
        PostsFeedFragment feed = feed(activity);
        waitForPosts(feed, saved);

        activity.fabSaved.performClick();
        // Its next page, asked for as the row showed, comes back empty and takes the footer away.
        waitUntil("the saved feed", () -> ids(feed).equals(Collections.singletonList(saved.getObjectId()))
                && feed.listAdapter.getItemCount() == 1);
        // The filter change is logged under the "Answers" tag with the feed type.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(log -> log.msg.equals("feed {type=saved}")));

        // Nobody followed: the query's list is null, and the empty screen shows.
        activity.fabFollowing.performClick();
        waitUntil("the empty following screen", () -> feed.mEmptySubscribersScreen.getVisibility() == View.VISIBLE);
        assertEquals(0, feed.listAdapter.getPostsCount());
        assertTrue(shows(activity, activity.getString(R.string.empty_following_text)));

        // All posts again, paging on.
        activity.fabElnevik.performClick();
        // Back on all posts, the first page holds 50 posts.
        waitUntil("the first page", () -> feed.listAdapter.getPostsCount() == 50);
        assertEquals(View.GONE, feed.mEmptySubscribersScreen.getVisibility());
        feed.listView.scrollToPosition(30);
        // Scrolling to row 30 asks for the next page. More than 50 distinct ids proves new posts
        // arrived, not repeats.
        waitUntil("the second page", () -> new HashSet<>(ids(feed)).size() > 50);
    }

    @Test
    public void updateNoticeOffersTheStoreOnlyForANewerVersion() throws Exception {
        // The store check runs at once, so that its absence can be seen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signUp(3);
        // A store version equal to the installed one, which the settings screen shows as 1.0.0,
        // gives no notice, while 1.0.1 does.
        serveStorePage("1.0.0");
        NewMainActivity same = start(NewMainActivity.class, null);
        assertFalse(shows(same, "A new version of the app is available"));

        serveStorePage("1.0.1");
        NewMainActivity older = start(NewMainActivity.class, null);
        assertTrue(shows(older, "A new version of the app is available"));
        // The snackbar's action button, found by the design library's id, opens the market page.
        older.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent store = shadowOf(older).getNextStartedActivity();
        assertEquals("market://details?id=io.elnevik.android", store.getDataString());

        // One helper asked twice compares the installed version both times.
        serveStorePage("2.0.0");
        VersionHelper helper = VersionHelper.getInstance(older);
        boolean[] supported = {true};
        helper.checkUpToDate((version, isUpToDate) -> { });
        // With the store at 2.0.0, the support check reports false. Starting the flag at true
        // means the assert only passes if the callback ran.
        helper.checkIsSupported(isSupported -> supported[0] = isSupported);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(supported[0]);
    }

    /**
     * Calls ask again and again until some activity starts, then checks that it is the post
     * details screen with a post_index of at least 0, where -1 means the extra was not there.
     */
    private static Intent randomPost(NewMainActivity activity, Runnable ask) {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] started = new Intent[1];
        // The random order is there once the app has counted the posts.
        waitUntil("a random post", () -> {
            ask.run();
            return (started[0] = shadow.getNextStartedActivity()) != null;
        });
        assertEquals(PostDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getIntExtra("post_index", -1) >= 0);
        return started[0];
    }

    @Test
    public void diceButtonWithoutAccelerometerOpensARandomPost() throws Exception {
        post("r" + tag, "r" + tag, tag + " random", 0);
        signUp(3);
        NewMainActivity activity = start(NewMainActivity.class, null);
        PostsFeedFragment feed = feed(activity);
        // Without an accelerometer, the dice button is shown. With one, as in the next test, it is
        // gone and a shake is used instead.
        assertEquals(View.VISIBLE, feed.randomPostButton.getVisibility());
        randomPost(activity, feed.randomPostButton::performClick);
    }

    @Test
    public void shakeOpensARandomPost() throws Exception {
        addAccelerometer();
        post("r" + tag, "r" + tag, tag + " random", 0);
        signUp(3);
        NewMainActivity activity = start(NewMainActivity.class, null);
        assertEquals(View.GONE, feed(activity).randomPostButton.getVisibility());
        randomPost(activity, AppTest::shake);
    }
}
