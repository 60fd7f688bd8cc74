package io.elnevik.android.uinew;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.custom.ReportDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static io.elnevik.android.uinew.PostDetailsActivityTest.onServer;
import static io.elnevik.android.uinew.PostDetailsActivityTest.publish;
import static io.elnevik.android.uinew.PostDetailsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPostsFeedActivityTest extends AppTest {

    private static Intent feedOf(User owner) {
        return new Intent(RuntimeEnvironment.getApplication(), UserPostsFeedActivity.class)
                .putExtra("ownerID", owner.getObjectId()).putExtra("ownerUsername", owner.getUsername());
    }

    private static List<Post> shown(UserPostsFeedActivity activity) {
        return ((PostsFeedListAdapter) ((android.support.v7.widget.RecyclerView)
                activity.findViewById(R.id.postsFeedList)).getAdapter()).getPosts();
    }

    @Test
    public void showsTheOwnersPublicUnbannedPostsAndTheMenuFollowsAndUnfollows() throws Exception {
        User owner = signUp(3);
        Post older = publish(null, "Older " + UUID.randomUUID());
        Post newer = publish("Newer", "Newer " + UUID.randomUUID());
        Post hidden = publish(null, "Private " + UUID.randomUUID());
        hidden.setPrivate(true);
        hidden.save();
        Post banned = publish(null, "Banned " + UUID.randomUUID());
        banned.put("isBanned", true);
        banned.save();
        User reader = signUp(3);

        UserPostsFeedActivity activity = start(UserPostsFeedActivity.class, feedOf(owner));
        waitUntil("the posts", () -> !shown(activity).isEmpty());
        assertEquals(Arrays.asList(newer.getObjectId(), older.getObjectId()),
                shown(activity).stream().map(Post::getObjectId).collect(Collectors.toList()));
        assertTrue(texts(activity).contains("#" + owner.getUsername()));

        assertTrue(texts(activity).contains("Follow"));
        shadowOf(activity).clickMenuItem(R.id.follow);
        waitUntil("following", () -> texts(activity).contains("Following"));
        assertTrue(onServer(reader).getSubscribedUsers().contains(owner.getObjectId()));
        shadowOf(activity).clickMenuItem(R.id.follow);
        waitUntil("not following", () -> texts(activity).contains("Follow"));
        assertFalse(onServer(reader).getSubscribedUsers().contains(owner.getObjectId()));
    }

    @Test
    public void reportSavesAReportWithTheText() throws Exception {
        User owner = signUp(3);
        User reader = signUp(3);
        UserPostsFeedActivity activity = start(UserPostsFeedActivity.class, feedOf(owner));

        shadowOf(activity).clickMenuItem(R.id.reportUser);
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reportDialogEditText)).setText("  Spam, all of it ");
        dialog.findViewById(R.id.reportDialogButton).performClick();
        assertFalse(dialog.isShowing());

        ParseQuery<ParseObject> reports = ParseQuery.getQuery("Report").whereEqualTo("to", owner.getObjectId());
        waitUntil("the report", () -> {
            try {
                return reports.count() == 1;
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        });
        ParseObject report = reports.getFirst();
        assertEquals(reader.getObjectId(), report.getString("from"));
        assertEquals("Spam, all of it", report.getString("msg"));
    }

    @Test
    public void hideAsksThenHidesTheOwnerFromTheFeedAndCloses() throws Exception {
        User owner = signUp(3);
        publish(null, "Hidden author " + UUID.randomUUID());
        User reader = signUp(3);
        UserPostsFeedActivity activity = start(UserPostsFeedActivity.class, feedOf(owner));

        shadowOf(activity).clickMenuItem(R.id.hideUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("closed", activity::isFinishing);
        waitUntil("the hidden owner on the server", () -> onServer(reader).getHiddenUsers().contains(owner.getObjectId()));

        NewMainActivity main = start(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
        PostsFeedFragment feed = null;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostsFeedFragment) {
                feed = (PostsFeedFragment) fragment;
            }
        }
        PostsFeedListAdapter adapter = feed.listAdapter;
        waitUntil("the feed", () -> !adapter.getPosts().isEmpty());
        assertFalse(adapter.getPosts().stream().anyMatch(post -> owner.getObjectId().equals(post.getOwnerID())));
    }
}
