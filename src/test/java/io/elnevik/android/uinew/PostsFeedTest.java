/*
 * Robolectric tests of the posts feed on the main screen against the shared Parse server: which
 * posts it lists and in what order, pull to refresh, the new posts button on resume, loading the
 * next page, liking from a row and where rows send the user. Posts are created directly with
 * made-up owner ids and a per-instance tag, so each test can pick out its own posts among those of
 * other tests. Helpers switch the main screen to the feed, wait for posts to reach the adapter,
 * bring a row on screen and drive a drag with touch events.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostsFeedTest extends AppTest {

    /**
     * Eight characters of a random UUID, put into the owner ids, names and texts of this test's
     * posts to tell them apart on the shared server.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    /** A public post on the server, published the given time ago. */
    static Post post(String ownerId, String ownerName, String text, long agoMillis) throws ParseException {
        Post post = new Post();
        // Owner id and name are set as plain fields, so a post can belong to an owner who is not a
        // real user, such as "a" + tag.
        post.setOwnerId(ownerId);
        post.setOwnerUsername(ownerName);
        post.setText(text);
        post.setPrivate(false);
        // agoMillis is subtracted from now: 60_000 gives a post published one minute ago, 0 one
        // published now.
        post.setPublishedAt(new Date(System.currentTimeMillis() - agoMillis));
        post.save();
        return post;
    }

    /** More public posts on the server than one page holds; the missing ones are old, so that they stay under
     *  the posts of other tests. */
    static void morePostsThanAPage() throws ParseException {
        // Counts the posts the feed can show: public and not banned.
        ParseQuery<Post> query = ParseQuery.getQuery(Post.class).whereEqualTo("is_private", false)
                .whereNotEqualTo("isBanned", true);
        // Adds posts only up to 60 in all, more than the 50 a first page holds; if 60 or more
        // already exist, nothing is added.
        for (int i = query.count(); i < 60; i++) {
            // agoMillis cancels the current time, so publishedAt becomes 1_000_000_000_000 + i
            // milliseconds after the epoch whenever the test runs; for i = 5 that is
            // 1_000_000_000_005, far older than posts published now.
            post("p", "p", "page " + i, System.currentTimeMillis() - 1_000_000_000_000L - i);
        }
    }

    /** The main screen turned to its feed, as the user swipes to it. */
    static PostsFeedFragment feed(NewMainActivity activity) {
        activity.setScreen(Screen.POSTS);
        // One second of main-looper time lets the screen switch settle before the fragment is
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (PostsFeedFragment) activity.getScreen(Screen.POSTS);
    }

    static List<String> ids(PostsFeedFragment feed) {
        List<String> ids = new ArrayList<>();
        // Ids in adapter order, so the index comparisons in the tests check the feed's order.
        for (Post post : feed.listAdapter.getPosts()) {
            ids.add(post.getObjectId());
        }
        return ids;
    }

    static void waitForPosts(PostsFeedFragment feed, Post... posts) {
        // Holds only once every given post is in the adapter; their order and any other posts are
        // not checked.
        waitUntil("the feed to hold the posts", () -> {
            for (Post post : posts) {
                if (!ids(feed).contains(post.getObjectId())) return false;
            }
            return true;
        });
    }

    /** The row of the post, scrolled into view. */
    static PostsFeedListAdapter.PostViewHolder row(PostsFeedFragment feed, Post post) {
        // The adapter position, used both for the scroll and for the view holder lookup.
        int position = ids(feed).indexOf(post.getObjectId());
        RecyclerView list = feed.listView;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A page that arrives late asks for another layout, which the host may not have run yet: the list lays
        // itself out.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The holder gives tests the row's own views, such as like, date and ownerName.
        return (PostsFeedListAdapter.PostViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void awaitNewPostsButton(PostsFeedFragment feed) {
        waitUntil("the new posts button", () -> {
            // Each check advances the main looper by 100 ms so the button's animation can run; a
            // translationY of 0 means it has fully arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return feed.buttonShowNewPosts.getTranslationY() == 0;
        });
    }

    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A down event at fromY in the middle of the view's width, then ten moves 10 ms apart,
        // then up at 120 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move goes i tenths of the way: from 10 to 600 that is 69, then 128 and so on,
            // 59 pixels a step.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets the spinner's animation run before its end is signalled below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner's animation has run; the frame that ends it (the parent's draw, which Robolectric leaves
        // out) tells the spinner, whose listener starts the refresh.
        ViewGroup layout = (ViewGroup) view;
        try {
            // The spinner is whichever child is not the list: index 1 when the list comes first,
            // otherwise index 0.
            View spinner = layout.getChildAt(layout.getChildAt(0) instanceof RecyclerView ? 1 : 0);
            Method end = spinner.getClass().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            // A missing method fails the test instead of silently leaving the refresh unstarted.
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedShowsPublicUnbannedPostsNewestFirstAndRefreshes() throws Exception {
        Post older = post("a" + tag, "a" + tag, tag + " older", 60_000);
        Post newer = post("b" + tag, "b" + tag, tag + " newer", 30_000);
        Post hidden = post("h" + tag, "h" + tag, tag + " hidden", 20_000);
        // Banned here, and closed below is made private; hidden's owner goes into the user's
        // hidden_users, so none of the three may show.
        Post banned = post("b" + tag, "b" + tag, tag + " banned", 10_000);
        banned.put("isBanned", true);
        banned.save();
        Post closed = post("b" + tag, "b" + tag, tag + " private", 10_000);
        closed.setPrivate(true);
        closed.save();
        User user = signUp(3);
        user.put("hidden_users", new ArrayList<>(Collections.singletonList("h" + tag)));
        user.save();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        PostsFeedFragment feed = feed(controller.get());

        waitForPosts(feed, older, newer);
        List<String> ids = ids(feed);
        // Newer, published 30 s ago, must come before older, published 60 s ago.
        assertTrue(ids.indexOf(newer.getObjectId()) < ids.indexOf(older.getObjectId()));
        assertFalse(ids.contains(hidden.getObjectId()) || ids.contains(banned.getObjectId())
                || ids.contains(closed.getObjectId()));
        PostsFeedListAdapter.PostViewHolder row = row(feed, newer);
        // The row shows the date followed by " -", and the owner name with a leading "#".
        assertEquals(DateUtils.formatForSecondaryText(newer.getPublishedAt()) + " -", row.date.getText().toString());
        assertEquals("#b" + tag, row.ownerName.getText().toString());

        // Pull to refresh: a post published since shows above the others.
        Post pulled = post("c" + tag, "c" + tag, tag + " pulled", 0);
        // Scrolled to the top first, so that the downward drag pulls to refresh instead of
        // scrolling the list.
        feed.listView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(feed.swipeRefreshLayout, 10, 600);
        waitForPosts(feed, pulled);
        // Published just now, pulled must sit above newer after the refresh.
        assertTrue(ids(feed).indexOf(pulled.getObjectId()) < ids(feed).indexOf(newer.getObjectId()));

        // Newer posts found on resume: the button shows, and tapping it brings them.
        Post later = post("c" + tag, "c" + tag, tag + " later", 0);
        // Pausing and resuming makes the feed look for newer posts, and the later post makes the
        // button appear.
        controller.pause().resume();
        awaitNewPostsButton(feed);
        // While the button shows, pull to refresh is off; the tap brings the new post and turns it
        // back on.
        assertFalse(feed.swipeRefreshLayout.isEnabled());
        feed.buttonShowNewPosts.performClick();
        waitForPosts(feed, later);
        assertTrue(feed.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void aPostDeletedSinceTheFeedLoadedShowsTheNewPostsButton() throws Exception {
        Post gone = post("g" + tag, "g" + tag, tag + " gone", 0);
        signUp(3);
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        PostsFeedFragment feed = feed(controller.get());
        waitForPosts(feed, gone);
        // Every page, so that the fresh result ends where the feed does.
        while (feed.listAdapter.getItemCount() > feed.listAdapter.getPostsCount()) {
            int count = feed.listAdapter.getPostsCount();
            feed.listView.scrollToPosition(count);
            // Each round ends when the page has arrived or the extra row is gone.
            waitUntil("the next page", () -> feed.listAdapter.getPostsCount() > count
                    || feed.listAdapter.getItemCount() == feed.listAdapter.getPostsCount());
        }

        // With the whole feed loaded, removing a post makes the fresh result differ from what is
        // shown, so resume must show the button.
        gone.delete();
        controller.pause().resume();
        awaitNewPostsButton(feed);
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPage() throws Exception {
        morePostsThanAPage();
        signUp(3);
        PostsFeedFragment feed = feed(start(NewMainActivity.class, null));
        // Exactly 50 is the first page, reached because at least 60 matching posts exist.
        waitUntil("the first page", () -> feed.listAdapter.getPostsCount() == 50);

        feed.listView.scrollToPosition(30);
        // Scrolling to 30 of 50 counts as near the end; more than 50 distinct ids prove that a
        // second page arrived.
        waitUntil("the second page", () -> new HashSet<>(ids(feed)).size() > 50);
        // At most two pages of 50, so the scroll loaded no more than one extra page.
        assertTrue(feed.listAdapter.getPostsCount() <= 100);
    }

    @Test
    public void likeFromRowSavesFlipsTheHeartAndPushesTheOwner() throws Exception {
        User owner = signUp(3);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The owner's installation gets a unique token, by which the like's push is found among
        // pushes().
        installation.put("userID", owner.getObjectId());
        ParseTestReset.setDeviceToken(installation, "token" + tag);
        installation.save();
        Post post = post(owner.getObjectId(), owner.getUsername(), tag + " liked", 0);
        User liker = signUp(3);
        PostsFeedFragment feed = feed(start(NewMainActivity.class, null));
        waitForPosts(feed, post);

        // The like comes from the liker, the user signed up last.
        row(feed, post).like.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The heart's drawable switches to ic_heart as soon as the main looper runs, without
        // waiting for the server.
        assertEquals(R.drawable.ic_heart, shadowOf(row(feed, post).like.getDrawable()).getCreatedFromResId());
        waitUntil("saved_ids on the server", () -> {
            try {
                // A failed fetch counts as not yet saved, so the wait keeps trying.
                return ParseQuery.getQuery(ParseUser.class).get(liker.getObjectId()).getList("saved_ids")
                        .contains(post.getObjectId());
            } catch (ParseException e) {
                return false;
            }
        });
        waitUntil("the push to the owner", () -> pushes().contains("token" + tag));
        JSONArray pushes = new JSONArray(pushes());
        // Only the push bearing this test's token is checked: its data must name the post and its
        // first installation must be the owner's.
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            if (push.toString().contains("token" + tag)) {
                assertEquals(post.getObjectId(), push.getJSONObject("data").getString("postID"));
                assertEquals(owner.getObjectId(), push.getJSONArray("installations").getJSONObject(0).getString("userID"));
            }
        }
    }

    @Test
    public void rowsOpenPostsAndOwners() throws Exception {
        User me = signUp(3);
        Post mine = post(me.getObjectId(), me.getUsername(), tag + " mine", 1000);
        Post other = post("o" + tag, "o" + tag, tag + " other", 2000);
        NewMainActivity activity = start(NewMainActivity.class, null);
        PostsFeedFragment feed = feed(activity);
        waitForPosts(feed, mine, other);
        ShadowActivity shadow = shadowOf(activity);

        row(feed, other).itemView.performClick();
        Intent details = shadow.getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(other.getObjectId(), details.getStringExtra("objectId"));

        row(feed, other).ownerName.performClick();
        Intent owner = shadow.getNextStartedActivity();
        assertEquals(UserPostsFeedActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("o" + tag, owner.getStringExtra("ownerID"));
        assertEquals("o" + tag, owner.getStringExtra("ownerUsername"));

        // The own post opens for a result with request code 178, while the other post opened with
        // a plain start.
        row(feed, mine).itemView.performClick();
        ShadowActivity.IntentForResult own = shadow.getNextStartedActivityForResult();
        assertEquals(OwnPostDetailsActivity.class.getName(), own.intent.getComponent().getClassName());
        assertEquals(178, own.requestCode);

        // Back from the own post screen with a change: feed and profile load again.
        Post edited = post(me.getObjectId(), me.getUsername(), tag + " edited", 0);
        // RESULT_OK for that request makes both the feed and the drafts screen's posts load again.
        shadow.receiveResult(own.intent, Activity.RESULT_OK, null);
        waitForPosts(feed, edited);
        // The DRAFTS screen is the profile, whose posts list must also come to hold the new post.
        DraftsFragment profile = (DraftsFragment) activity.getScreen(Screen.DRAFTS);
        waitUntil("the profile to hold the post", () -> {
            for (Post post : profile.posts.postsList) {
                if (post.getObjectId().equals(edited.getObjectId())) return true;
            }
            return false;
        });
    }
}
