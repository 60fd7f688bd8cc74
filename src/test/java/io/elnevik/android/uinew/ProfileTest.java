/*
 * Exercises the profile screen of NewMainActivity, the DraftsFragment at Screen.DRAFTS, against
 * the live server and the local draft store. openProfile builds each scene: a new user, one
 * published post and some local drafts, then opens the profile and waits for its load. The tests
 * tap a draft to edit it, publish and delete drafts from the long-press dialog, publish while the
 * fragment is being removed, and publish after the server has ended the session. Each test then
 * checks the local store, the server and the rows shown.
 */
package io.elnevik.android.uinew;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;

import com.parse.ParseQuery;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.settings.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    User user;
    /**
     * A random suffix makes this post's text unique on the shared server, so a query by text finds
     * only it.
     */
    String published = "published " + UUID.randomUUID();
    NewMainActivity activity;
    DraftsFragment profile;

    /** A signed-in user with the given drafts (oldest first) and one published post, on the profile screen. */
    void openProfile(String... drafts) throws Exception {
        // The draft store outlives a test, so it is emptied here first and again in leaveNoDrafts.
        ComposeTest.clearDrafts();
        user = signUp(3);
        Post post = new Post();
        post.setText(published);
        post.setOwner(user);
        // Dated a day back, so any post published during the test is newer than this one.
        post.setPublishedAt(new Date(System.currentTimeMillis() - Duration.ofDays(1).toMillis()));
        post.save();
        // Each draft is one second newer than the one before it. Three drafts get timestamps 59,
        // 58 and 57 seconds ago, so the last argument is the newest.
        long time = System.currentTimeMillis() - 60000;
        for (String text : drafts) {
            Draft draft = new Draft().setId(UUID.randomUUID().toString()).setText(text).setTimestamp(time += 1000);
            DatabaseRepository.getInstance().update(() -> draft);
        }
        activity = start(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        profile = (DraftsFragment) activity.getScreen(Screen.DRAFTS);
        activity.setScreen(Screen.DRAFTS);
        // refreshing goes false when the profile's load ends; the extra second then runs the
        // looper's delayed work before any rows are read.
        waitUntil("profile", () -> !profile.refreshing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void leaveNoDrafts() {
        ComposeTest.clearDrafts();
    }

    List<String> rows() {
        return visibleTexts(profile.list);
    }

    /**
     * Long-pressing a row opens its action dialog, which is returned so the caller can tap publish
     * or delete in it.
     */
    Dialog longPress(int row) {
        profile.list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tapPublishAndDeleteDrafts() throws Exception {
        String newest = "new draft " + UUID.randomUUID();
        openProfile("old draft", "middle draft", newest);
        assertEquals(user.getUsername(), profile.username.getText().toString());
        List<String> rows = rows();
        // Rows read newest draft first, with each draft text at every second row after the Drafts
        // header. With the three drafts at adapter positions 0 to 2, the published post comes at
        // 3.
        assertEquals(Arrays.asList("Drafts", newest, "middle draft", "old draft"),
                Arrays.asList(rows.get(0), rows.get(1), rows.get(3), rows.get(5)));
        assertEquals(published, profile.posts.<Post>getItem(3).getText());

        RecentDraftFragment compose = (RecentDraftFragment) activity.getScreen(Screen.COMPOSE);
        // The third child holds the oldest draft; tapping it switches the pager to the compose
        // screen with that draft's text.
        profile.list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Screen.indexOf(Screen.COMPOSE), ((ViewPager) activity.findViewById(R.id.mainPager)).getCurrentItem());
        assertEquals("old draft", compose.text.getText().toString());

        activity.setScreen(Screen.DRAFTS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        longPress(2).findViewById(R.id.publish).performClick();
        waitUntil("draft published", () -> DatabaseRepository.getInstance().getAll(Draft.class).size() == 2);
        Post post = ParseQuery.getQuery(Post.class).whereEqualTo("text", "old draft")
                .whereEqualTo("ownerID", user.getObjectId()).getFirst();
        assertEquals(user.getUsername(), post.getOwnerUsername());
        assertNotNull(post.getPublishedAt());
        // public, as the profile labels it: the feeds ask for is_private false
        assertEquals(1, ParseQuery.getQuery(Post.class).whereEqualTo("objectId", post.getObjectId())
                .whereEqualTo("is_private", false).count());
        // Once the old draft is published, compose shows the newest draft still stored.
        assertEquals(newest, compose.text.getText().toString());
        waitUntil("profile", () -> !profile.refreshing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two drafts now fill positions 0 and 1, so the just-published post, newer than the
        // day-old one, comes at 2.
        assertEquals("old draft", profile.posts.<Post>getItem(2).getText());

        // Row 1 is now the middle draft, since the old draft has left the list.
        longPress(1).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Draft> drafts = DatabaseRepository.getInstance().getAll(Draft.class);
        assertEquals(1, drafts.size());
        assertEquals(newest, drafts.get(0).getText());
        waitUntil("profile", () -> !profile.refreshing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rows().contains("middle draft"));

        // Clicks every ImageButton in the toolbar; the test expects SettingActivity to be the next
        // activity started.
        for (int i = 0; i < profile.toolbar.getChildCount(); i++) {
            if (profile.toolbar.getChildAt(i) instanceof ImageButton) {
                profile.toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        profile.compose.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Screen.indexOf(Screen.COMPOSE), ((ViewPager) activity.findViewById(R.id.mainPager)).getCurrentItem());
    }

    @Test
    public void aPublishThatEndsAfterTheProfileLeftStillTakesTheDraft() throws Exception {
        openProfile("left draft");
        longPress(0).findViewById(R.id.publish).performClick();
        // commitNow removes the fragment at once, before the publish returns, so its result
        // arrives with no profile attached.
        activity.getSupportFragmentManager().beginTransaction().remove(profile).commitNow();
        waitUntil("draft published", () -> DatabaseRepository.getInstance().getAll(Draft.class).isEmpty());
        // Running the work still queued on the looper lets any failure from the late callback
        // surface inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedPublishKeepsTheDraftAndSaysSo() throws Exception {
        openProfile("kept draft");
        // the session ends on the server: the save is refused
        endSessionOnServer(user);

        Dialog actions = longPress(0);
        actions.findViewById(R.id.publish).performClick();
        // The error dialog is told apart from the action dialog by identity.
        waitUntil("error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != actions);
        // A save the server refuses shows the same text as a lost connection.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No internet connection"));
        // The failed publish deletes nothing: the draft is still stored and still listed.
        assertEquals(1, DatabaseRepository.getInstance().getAll(Draft.class).size());
        assertTrue(rows().contains("kept draft"));
    }
}
