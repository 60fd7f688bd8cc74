/*
 * Tests of the compose screen inside the main activity. Each test starts with drafts and social
 * sessions cleared, a new user, and the activity built up to its compose fragment. A vertical drag
 * on the compose text drives it: dragging up publishes, or saves a draft when offline, and
 * dragging down clears the text. The footer flipper's displayed child shows the phase, with 2
 * while publishing and 3 for the result. Published posts are fetched back from Parse by their
 * text, and saved drafts are read from Realm.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import io.elnevik.android.AppTest;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.uinew.view.ScrollRefreshLayout;
import io.elnevik.android.uinew.view.SelectorImageView;
import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposeTest extends AppTest {

    /**
     * These fields are set afresh by openCompose before each test.
     */
    User user;
    ActivityController<NewMainActivity> controller;
    NewMainActivity activity;
    RecentDraftFragment compose;

    @Before
    public void openCompose() throws Exception {
        // Clearing at the start as well keeps drafts or logins left earlier in the process from
        // carrying into this test.
        leaveNoDraftsOrSessions();
        user = signUp(3);
        // setup() runs the activity through create, start and resume. The idle after it lets
        // posted start-up work finish.
        controller = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        compose = (RecentDraftFragment) activity.getScreen(Screen.COMPOSE);
    }

    @After
    public void leaveNoDraftsOrSessions() {
        clearDrafts();
        AccessToken.setCurrentAccessToken(null);
        Twitter.getSessionManager().clearActiveSession();
    }

    /**
     * Deletes every Draft row. Realm only allows the delete inside a write transaction, hence the
     * begin/commit pair.
     */
    static void clearDrafts() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Draft.class);
        realm.commitTransaction();
    }

    /** A finger on the compose text moving by dy (negative: up) and lifting. */
    static void pull(RecentDraftFragment compose, float dy) {
        drag(compose, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull's touches alone: what they start has not run yet. */
    static void drag(RecentDraftFragment compose, float dy) {
        // The touches go to the middle of the refresh layout's first child, the scrolling content.
        View view = compose.refreshLayout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each one dy/10 further. With dy = -800, each step goes 80 px up,
        // reaching 800 px above the start at the tenth move, and the lift comes at 120 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    Post publish(String title, String text) throws Exception {
        compose.title.setText(title);
        compose.text.setText(text);
        pull(compose, -800);
        // Child 3 of the footer flipper is the result line, so this waits for the publish to
        // finish.
        waitUntil("published", () -> compose.footerFlipper.getDisplayedChild() == 3);
        assertTrue(compose.publishedFlip.getText().toString().matches("Published \\d.*"));
        assertEquals("", compose.text.getText().toString());
        // Three more seconds of main-looper time let the delayed UI work after the result run
        // before the post is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The text is the lookup key, so callers make it unique with a UUID.
        return ParseQuery.getQuery(Post.class).whereEqualTo("text", text).getFirst();
    }

    @Test
    public void pullUpPublishesPrivateOrPublicByTheAppButton() throws Exception {
        // The app button starts selected. In this test, the first click turns it off and the post
        // comes out private, and the second click turns it back on and the post comes out public.
        assertTrue(compose.elnevik.isSelected());
        compose.elnevik.performClick();
        String text = "private " + UUID.randomUUID();
        Post post = publish("A title", text);
        assertEquals("A title", post.getTitle());
        assertEquals(user.getObjectId(), post.getOwnerID());
        assertEquals(user.getUsername(), post.getOwnerUsername());
        assertTrue(post.isPrivate());
        assertNotNull(post.getPublishedAt());
        DraftsFragment profile = (DraftsFragment) activity.getScreen(Screen.DRAFTS);
        // The profile's refreshing flag turning false marks its reload as done.
        waitUntil("profile", () -> !profile.refreshing);
        assertTrue(visibleTexts(profile.getView()).toString(), visibleTexts(profile.getView()).contains(text));

        compose.elnevik.performClick();
        post = publish("", "public " + UUID.randomUUID());
        // An empty title is stored as no title at all.
        assertNull(post.getTitle());
        assertFalse(post.isPrivate());
    }

    @Test
    public void leavingWhilePublishingStillPublishes() throws Exception {
        String text = "left " + UUID.randomUUID();
        compose.text.setText(text);
        drag(compose, -800);
        // Without idling after the touches, the flipper is still on child 2 (publishing) when the
        // activity is destroyed.
        assertEquals(2, compose.footerFlipper.getDisplayedChild());
        controller.pause().stop().destroy();
        waitUntil("published", () -> {
            try {
                return ParseQuery.getQuery(Post.class).whereEqualTo("text", text).count() == 1;
            } catch (ParseException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void barViewsMadeInCodeWork() {
        // A share toggle made in code toggles on a click and hands the click on.
        SelectorImageView toggle = new SelectorImageView(activity);
        // An array so that the lambda can record the click.
        boolean[] clicked = {false};
        toggle.setOnClickListener(v -> clicked[0] = true);
        toggle.performClick();
        assertTrue(clicked[0] && toggle.isSelected());

        // A refresh layout made in code takes a child that is not an OverScrollView, without refresh.
        ScrollRefreshLayout layout = new ScrollRefreshLayout(activity);
        layout.addView(new TextView(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // One addView yields three children: the count includes views the layout adds itself.
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void offlinePullUpSavesADraftThatTheProfileLists() {
        String text = "offline " + UUID.randomUUID();
        compose.text.setText(text);
        setOnline(false);
        // Offline, the pull hint changes to saving a draft.
        assertEquals("Pull up to save a draft", compose.pullFlip.getText().toString());
        pull(compose, -800);
        assertEquals(3, compose.footerFlipper.getDisplayedChild());
        assertTrue(compose.publishedFlip.getText().toString().matches("Saved \\d.*"));
        List<Draft> drafts = DatabaseRepository.getInstance().getAll(Draft.class);
        // There is exactly one draft, because the setup cleared all drafts earlier.
        assertEquals(1, drafts.size());
        assertEquals(text, drafts.get(0).getText());
        DraftsFragment profile = (DraftsFragment) activity.getScreen(Screen.DRAFTS);
        waitUntil("profile", () -> !profile.refreshing);
        assertTrue(visibleTexts(profile.getView()).contains(text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Unlike a publish, saving a draft leaves the text in the editor.
        assertEquals(text, compose.text.getText().toString());

        setOnline(true);
        assertEquals("Pull up to publish", compose.pullFlip.getText().toString());
    }

    @Test
    public void pullDownClearsEmptyTextSendsNothingAndStopKeepsTheText() throws Exception {
        compose.text.setText("to be cleared");
        pull(compose, 800);
        assertEquals("", compose.text.getText().toString());
        // After the text is cleared, the release hint reads that nothing is left to publish, and
        // the bottom bar is hidden.
        assertEquals("Nothing to publish yet", compose.releaseFlip.getText().toString());
        assertEquals(View.GONE, compose.bottomBar.getVisibility());

        // Text of only whitespace counts as empty: the pull starts no refresh and creates no post
        // for this user.
        compose.text.setText(" \n\t");
        pull(compose, -800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(compose.refreshLayout.isRefreshing());
        assertEquals(0, ParseQuery.getQuery(Post.class).whereEqualTo("ownerID", user.getObjectId()).count());

        compose.title.setText("Kept");
        compose.text.setText("kept on stop");
        // Pausing and stopping without destroying saves the title and text as one draft.
        controller.pause().stop();
        List<Draft> drafts = DatabaseRepository.getInstance().getAll(Draft.class);
        assertEquals(1, drafts.size());
        assertEquals("Kept", drafts.get(0).getTitle());
        assertEquals("kept on stop", drafts.get(0).getText());
    }

    @Test
    public void publishingSharesTheTextAndALinkToTheSelectedNetworks() throws Exception {
        compose.text.setText("shared");
        compose.facebook.performClick();
        compose.twitter.performClick();
        // Idling completes both faked logins, leaving each button selected and enabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compose.facebook.isSelected() && compose.facebook.isEnabled());
        assertTrue(compose.twitter.isSelected() && compose.twitter.isEnabled());

        // publish replaces the "shared" text set above with a unique one.
        Post post = publish("", "shared " + UUID.randomUUID());
        // The shared link carries the new post's object id.
        String link = "elnevikPostID=" + post.getObjectId();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(post.getText()) && shared.contains(link));
        Intent tweet = shadowOf(activity).getNextStartedService();
        assertEquals(TweetUploadService.class.getName(), tweet.getComponent().getClassName());
        String tweeted = tweet.getStringExtra("EXTRA_TWEET_TEXT");
        assertTrue(tweeted, tweeted.startsWith(post.getText()) && tweeted.contains(link));
    }
}
