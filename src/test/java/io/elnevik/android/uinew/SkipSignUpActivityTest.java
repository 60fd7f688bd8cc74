/*
 * Tests SkipSignUpActivity as seen by a signed-out user. A shake loads a random public post from
 * the server into the placeholder, and taps on its like, follow and author name raise a sign-up
 * prompt. An offline shake shows a toast, and a device without an accelerometer sees a
 * not-supported text. savePublicPostAndAwaitCount makes sure the server holds a public post and
 * that RandomPostProvider has counted the posts before any shake.
 */
package io.elnevik.android.uinew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.authorization.SignUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SkipSignUpActivityTest extends AppTest {

    @Test
    public void shakeShowsARandomPublicPostWhoseTapsOfferSignUp() throws Exception {
        // The sensor has to exist before the activity starts, so that ShakeManager can find it.
        addAccelerometer();
        savePublicPostAndAwaitCount();
        // The author is still signed in after signUp; logging out makes the activity run with no
        // user.
        ParseUser.logOut();
        SkipSignUpActivity activity = start(SkipSignUpActivity.class, new Intent());

        shake();
        FrameLayout placeholder = activity.findViewById(R.id.fragmentPlaceholder);
        waitUntil("the post", () -> placeholder.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The shake prompt has faded out completely once the post is shown.
        assertEquals(0f, activity.findViewById(R.id.surfaceShake).getAlpha(), 0f);
        String text = ((TextView) placeholder.findViewById(R.id.postTextView)).getText().toString();
        // The post is random, so any public post on the server with this text passes, not only the
        // one saved here.
        assertTrue(text, ParseQuery.getQuery(Post.class).whereEqualTo("text", text)
                .whereEqualTo("is_private", false).count() > 0);

        View letsGo = placeholder.findViewById(R.id.letsGoSnackbar);
        for (int id : new int[]{R.id.likeOutline, R.id.followEmpty, R.id.userNameTextView}) {
            // The prompt is hidden before each tap, so each of the three taps has to show it again
            // by itself.
            letsGo.setVisibility(View.GONE);
            placeholder.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, letsGo.getVisibility());
        }
        placeholder.findViewById(R.id.letsGoButton).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShakeShowsTheNoInternetToast() throws Exception {
        addAccelerometer();
        savePublicPostAndAwaitCount();
        ParseUser.logOut();
        SkipSignUpActivity activity = start(SkipSignUpActivity.class, new Intent());
        setOnline(false);

        shake();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.fragmentPlaceholder)).getChildCount());
    }

    @Test
    public void withoutAccelerometerTheNotSupportedTextReplacesThePrompts() {
        SkipSignUpActivity activity = start(SkipSignUpActivity.class, new Intent());
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Welcome!"));

        // After 1.6 seconds the welcome prompt has given way to the not-supported text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.shake_not_supported_text)));
        assertFalse(texts.toString(), texts.contains("Welcome!"));
    }

    /**
     * Saves a public post of a new user (who stays signed in) and waits until RandomPostProvider, started with the
     * application, has counted the public posts. With none on the server at start, the count is asked again as a
     * shake would ask it (getNextPostIndex), and this post is then counted.
     */
    static Post savePublicPostAndAwaitCount() throws Exception {
        User author = signUp(3);
        Post post = new Post();
        post.setText("random " + UUID.randomUUID());
        post.setOwner(author);
        post.setPrivate(false);
        post.setPublishedAt(new Date());
        post.save();
        // counted() is null until the provider's first count comes back, and empty if that count
        // found no public posts.
        waitUntil("the post count", () -> counted() != null);
        if (counted().isEmpty()) {
            // With nothing counted, getNextPostIndex returns -1 and asks for the count again, and
            // the new count includes this post.
            assertEquals(-1, RandomPostProvider.getInstance().getNextPostIndex());
            waitUntil("a new post count", () -> !counted().isEmpty());
        }
        return post;
    }

    private static List<?> counted() {
        try {
            // Reads the provider's private index list by reflection; a missing field fails the
            // test with an AssertionError.
            Field indexes = RandomPostProvider.class.getDeclaredField("mPostIndexes");
            indexes.setAccessible(true);
            return (List<?>) indexes.get(RandomPostProvider.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
