/*
 * Robolectric tests of the details screen for another user's post, plus static helpers that
 * OwnPostDetailsActivityTest imports. publish saves a post as the current user, row builds the
 * intent a feed row sends, texts collects the visible strings and onServer refetches a user, so
 * assertions see what the server stored. The tests check that row extras show at once and the rest
 * loads later, sharing as a PNG through FileProvider, opening the owner's feed, like and follow
 * round trips with the owner's push, and opening by link, by feed index and past the end.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.branch.referral.Branch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsActivityTest extends AppTest {

    /** A public post of the current user, published now. */
    static Post publish(String title, String text) throws ParseException {
        // save() waits for the server, so the returned post already has the objectId that row and
        // the assertions use; the tests also pass null titles.
        Post post = new Post();
        // The owner is whoever is signed in, so callers sign up first.
        post.setOwner(ParseUser.getCurrentUser());
        post.setTitle(title);
        post.setText(text);
        post.setPrivate(false);
        post.setPublishedAt(new Date());
        post.save();
        return post;
    }

    /** The intent that a feed row starts for a post. */
    static Intent row(Class<?> screen, Post post) {
        // These extras let the screen show the title and text before the post arrives from the
        // server; the first test asserts the text right after start.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("objectId", post.getObjectId())
                .putExtra("name", post.getOwnerUsername()).putExtra("title", post.getTitle())
                .putExtra("text", post.getText());
    }

    static List<String> texts(android.app.Activity activity) {
        // visibleTexts comes from AppTest and reads the whole window; the snackbar checks in these
        // tests go through this too.
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static User onServer(User user) {
        try {
            // A fresh query, not the user object held in memory, so the lists checked are the ones
            // the server saved.
            return (User) ParseUser.getQuery().get(user.getObjectId());
        } catch (ParseException e) {
            // Wrapped as an unchecked exception so that it can be called inside assertions and
            // wait conditions without a catch.
            throw new RuntimeException(e);
        }
    }

    /** FileProvider keeps the first folder it saw for the process, and each test has its own cache folder. */
    static void forgetFileProviderRoots() throws Exception {
        // Reads FileProvider's private static sCache map by reflection; clearing it makes the next
        // share build its paths from this test's folders.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    // Real text layout and bitmaps, as the app's host (scripts/start.sh) draws.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void rowShowsThePostSharesItAsPictureAndTheNameOpensTheOwnersFeed() throws Exception {
        // Cleared first because sharing writes into this test's cache folder.
        forgetFileProviderRoots();
        User owner = signUp(3);
        Post post = publish("Title " + UUID.randomUUID(), "Text " + UUID.randomUUID());
        // A second sign-up makes the viewer someone other than the post's owner.
        signUp(3);

        PostDetailsActivity activity = start(PostDetailsActivity.class, row(PostDetailsActivity.class, post));
        // Checked without waiting, because the text comes from the row intent's extras.
        assertTrue(texts(activity).contains(post.getText()));
        waitUntil("the post", () -> texts(activity).contains("#" + owner.getUsername()));
        assertTrue(texts(activity).contains(post.getTitle()));

        activity.findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://io.elnevik.android.fileprovider/images/image.png", picture.toString());
        // The saved picture is read back from the cache folder; native graphics mode gives it a
        // real width of 1456 pixels.
        assertEquals(1456, ImageIO.read(new File(activity.getCacheDir(), "images/image.png")).getWidth());

        // Runs pending main-thread tasks before the name is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.userNameTextView).performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPostsFeedActivity.class.getName(), feed.getComponent().getClassName());
        // The owner's feed receives the owner's id and username as extras.
        assertEquals(owner.getObjectId(), feed.getStringExtra("ownerID"));
        assertEquals(owner.getUsername(), feed.getStringExtra("ownerUsername"));
    }

    @Test
    public void likeUnlikeFollowUnfollowAsTheServerRecordsThem() throws Exception {
        User owner = signUp(3);
        String token = "token-" + UUID.randomUUID();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The owner's installation carries the owner's userID and a unique device token, so the
        // like's push can be found by that token in pushes().
        installation.put("userID", owner.getObjectId());
        ParseTestReset.setDeviceToken(installation, token);
        installation.save();
        Post post = publish(null, "Liked " + UUID.randomUUID());
        // The reader signs up last and is the one who likes and follows.
        User reader = signUp(3);

        PostDetailsActivity activity = start(PostDetailsActivity.class, row(PostDetailsActivity.class, post));
        waitUntil("the post", () -> texts(activity).contains("#" + owner.getUsername()));
        ViewFlipper like = activity.findViewById(R.id.likeFlipper);
        ViewFlipper follow = activity.findViewById(R.id.flipperFollow);

        activity.findViewById(R.id.likeOutline).performClick();
        // Right after the click the flipper shows its third child, index 2, before the save
        // answers; the liked state, likeFill, follows once the server has it.
        assertEquals(2, like.getDisplayedChild());
        waitUntil("liked", () -> like.getCurrentView().getId() == R.id.likeFill);
        assertTrue(onServer(reader).getSavedPosts().contains(post.getObjectId()));
        // The push must carry both the post id and the owner's device token.
        waitUntil("the owner's push", () -> pushes().contains(post.getObjectId()) && pushes().contains(token));

        // The small heart unlikes as the big one would.
        activity.findViewById(R.id.heartSmall).performClick();
        waitUntil("unliked", () -> like.getCurrentView().getId() == R.id.likeOutline);
        assertFalse(onServer(reader).getSavedPosts().contains(post.getObjectId()));

        activity.findViewById(R.id.followEmpty).performClick();
        // Following adds the owner's id to the reader's subscribed users on the server, and
        // unfollowing removes it again.
        waitUntil("followed", () -> follow.getCurrentView().getId() == R.id.followPreset);
        assertTrue(onServer(reader).getSubscribedUsers().contains(owner.getObjectId()));
        activity.findViewById(R.id.followPreset).performClick();
        waitUntil("unfollowed", () -> follow.getCurrentView().getId() == R.id.followEmpty);
        assertFalse(onServer(reader).getSubscribedUsers().contains(owner.getObjectId()));

        // Saves that the server refuses put each button back and say so.
        endSessionOnServer(reader);
        activity.findViewById(R.id.likeOutline).performClick();
        // The heart must go back to the outline and the snackbar must show.
        waitUntil("the like refused", () -> like.getCurrentView().getId() == R.id.likeOutline
                && texts(activity).contains("No internet connection"));
        activity.findViewById(R.id.followEmpty).performClick();
        waitUntil("the follow refused", () -> follow.getCurrentView().getId() == R.id.followEmpty);
    }

    @Test
    public void opensFromAnIndexOrALinkAndSaysNoInternetPastTheEndOrWithoutAnId() throws Exception {
        signUp(3);
        Post post = publish(null, "Linked " + UUID.randomUUID());
        // Published after post, this banned post is the newer one, so index 0 below must skip it.
        Post banned = publish(null, "Banned newest " + UUID.randomUUID());
        banned.put("isBanned", true);
        banned.save();

        // A link with elnevikPostID in its query, aimed at this package, must resolve through the
        // manifest to this screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(Branch.LINK_BASE + "?elnevikPostID=" + post.getObjectId()));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(PostDetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        PostDetailsActivity linked = start(PostDetailsActivity.class, link);
        waitUntil("the linked post", () -> texts(linked).contains(post.getText()));

        // The bare link has no post id, so the screen shows the snackbar instead of a post.
        PostDetailsActivity noId = start(PostDetailsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Branch.LINK_BASE)));
        waitUntil("the snackbar", () -> texts(noId).contains("No internet connection"));

        // Index 0 is the newest post that is not banned.
        PostDetailsActivity newest = start(PostDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_index", 0));
        TextView newestText = newest.findViewById(R.id.postTextView);
        waitUntil("the newest post", () -> newestText.length() > 0);
        assertEquals(post.getText(), newestText.getText().toString());

        // Public, not banned, newest first, with two skipped: the post the screen should find at
        // index 2.
        ParseQuery<Post> third = ParseQuery.getQuery(Post.class).whereEqualTo("is_private", false)
                .whereNotEqualTo("isBanned", true).orderByDescending("publishedAt").setSkip(2).setLimit(1);
        // Read before the screen opens; the second read after it covers a post published in
        // between.
        String before = third.getFirst().getText();
        PostDetailsActivity indexed = start(PostDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_index", 2));
        TextView text = indexed.findViewById(R.id.postTextView);
        waitUntil("the third post", () -> text.length() > 0);
        String shown = text.getText().toString();
        // Others may publish meanwhile: the post at that offset just before or just after.
        assertTrue(shown, shown.equals(before) || shown.equals(third.getFirst().getText()));

        PostDetailsActivity pastEnd = start(PostDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_index", 10_000_000));
        waitUntil("the snackbar", () -> texts(pastEnd).contains("No internet connection"));
    }
}
