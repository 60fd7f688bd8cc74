/*
 * Robolectric tests of the screen a user sees for a post of their own, run against the Parse
 * server with users and posts created by each test. They reuse publish, row and texts from
 * PostDetailsActivityTest, so a user must be signed in before publish is called. One test checks
 * the loaded details, the count of users who saved the post and sharing as a picture. One opens
 * the screen from a push payload and edits it twice. One deletes through the confirmation dialog,
 * first refused by the server and then accepted.
 */
package io.elnevik.android.uinew;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.DateUtils;
import io.elnevik.android.models.Draft;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import static io.elnevik.android.uinew.PostDetailsActivityTest.publish;
import static io.elnevik.android.uinew.PostDetailsActivityTest.row;
import static io.elnevik.android.uinew.PostDetailsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class OwnPostDetailsActivityTest extends AppTest {

    // Real text layout for the shared picture, as the app's host (scripts/start.sh) draws.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void rowShowsThePostItsDateOwnerAndSaveCountAndSharesIt() throws Exception {
        // Sharing writes the picture into this test's own cache folder, so the roots FileProvider
        // remembered from earlier tests are cleared first.
        PostDetailsActivityTest.forgetFileProviderRoots();
        User owner = signUp(3);
        Post post = publish("Own " + UUID.randomUUID(), "Text " + UUID.randomUUID());
        // Two other users each put the post's id in saved_ids, which is what makes the screen show
        // the count "(2)".
        for (int i = 0; i < 2; i++) {
            User saver = signUp(3);
            saver.put("saved_ids", java.util.Collections.singletonList(post.getObjectId()));
            saver.save();
        }
        // The savers were signed up after the owner, so the owner logs in again before the screen
        // opens.
        ParseUser.logIn(owner.getUsername(), "secret1");

        OwnPostDetailsActivity activity = start(OwnPostDetailsActivity.class, row(OwnPostDetailsActivity.class, post));
        // The count and the "#" owner name arrive after the screen starts, so the test waits for
        // both instead of reading them at once.
        waitUntil("the post and its count", () -> texts(activity).contains("(2)")
                && texts(activity).contains("#" + owner.getUsername()));
        assertTrue(texts(activity).containsAll(java.util.Arrays.asList(post.getTitle(), post.getText(),
                "Published on " + DateUtils.formatForSecondaryText(post.getPublishedAt()))));

        activity.findViewById(R.id.share).performClick();
        // The share button starts a chooser; the send intent itself sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://io.elnevik.android.fileprovider/images/image.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pushOpensThePostAndEditOpensComposeWithOneDraftOfIt() throws Exception {
        signUp(3);
        Post post = publish("Edit " + UUID.randomUUID(), "Text " + UUID.randomUUID());
        // The push payload carries only the post id in the "com.parse.Data" JSON, so the title and
        // text must come from the server.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), OwnPostDetailsActivity.class)
                .putExtra("com.parse.Data", "{\"type\":\"post\",\"postID\":\"" + post.getObjectId() + "\"}");

        OwnPostDetailsActivity activity = start(OwnPostDetailsActivity.class, push);
        waitUntil("the post", () -> texts(activity).contains(post.getText()));
        assertTrue(texts(activity).contains(post.getTitle()));

        activity.findViewById(R.id.edit).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        // Idling the main looper lets the first edit finish before the second click; the count
        // below then checks that the second click reused the draft rather than adding one.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.edit).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DatabaseRepository.getInstance().getAll(Draft.class).stream()
                .filter(draft -> post.getObjectId().equals(draft.getPostId())).count());

        // The first started intent is run as the compose screen, which must show the post's text
        // taken from the draft.
        NewMainActivity compose = start(NewMainActivity.class, main);
        assertTrue(texts(compose).contains(post.getText()));
    }

    @Test
    public void deleteAsksThenDeletesOnTheServerAndCloses() throws Exception {
        signUp(3);
        // A delete that the server refuses (the post may only be read) keeps the screen open and says so.
        Post kept = publish(null, "Kept " + UUID.randomUUID());
        // A public-read ACL with no write entries lets nobody, the owner included, change or
        // delete the post, so the server refuses the delete.
        ParseACL readOnly = new ParseACL();
        readOnly.setPublicReadAccess(true);
        kept.setACL(readOnly);
        kept.save();
        OwnPostDetailsActivity refused = start(OwnPostDetailsActivity.class, row(OwnPostDetailsActivity.class, kept));
        // The test waits for mPost so that the delete runs on the loaded post.
        waitUntil("the post", () -> refused.mPost != null);
        confirmDelete(refused);
        // A refused delete shows this snackbar text and leaves the screen open.
        waitUntil("the snackbar", () -> texts(refused).contains("No internet connection"));
        assertFalse(refused.isFinishing());

        Post post = publish(null, "Delete " + UUID.randomUUID());
        OwnPostDetailsActivity activity = start(OwnPostDetailsActivity.class, row(OwnPostDetailsActivity.class, post));
        waitUntil("the post", () -> activity.mPost != null);

        confirmDelete(activity);
        waitUntil("closed", activity::isFinishing);
        // RESULT_OK tells the caller that the post changed; PostsFeedTest checks that the feed
        // reloads on it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try {
            // Fetching the deleted id must fail with OBJECT_NOT_FOUND; any other error code fails
            // the assertion.
            ParseQuery.getQuery(Post.class).get(post.getObjectId());
            fail("the post is still on the server");
        } catch (ParseException e) {
            assertEquals(ParseException.OBJECT_NOT_FOUND, e.getCode());
        }
    }

    private static void confirmDelete(OwnPostDetailsActivity activity) {
        // Tapping delete must show a dialog, and this helper confirms by pressing the dialog's
        // negative button.
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
