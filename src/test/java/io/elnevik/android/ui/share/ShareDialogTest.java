/*
 * Tests of the share dialog over StartActivity, built with a fluent builder and shown on screen.
 * Tapping a network button while logged out first logs in, disabling the button until the main
 * looper runs. Later taps toggle the network, which the button's icon shows. Sharing starts an
 * activity carrying the link and a tweet upload service carrying the message and the link. Both
 * sharing and closing run the actionAfter callback and dismiss the dialog.
 */
package io.elnevik.android.ui.share;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.ui.authorization.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareDialogTest extends AppTest {

    /**
     * Returns the drawable resource the button's image was created from, so a colored (selected)
     * icon can be told from a grey one.
     */
    private static int icon(ShareDialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks, then runs the main looper so the state change the click posts is visible to the next
     * assert.
     */
    private static void tap(ShareDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networksLogInToggleAndShareTheLink() {
        // The stand-ins keep their sessions for the process: start logged out.
        AccessToken.setCurrentAccessToken(null);
        Twitter.getSessionManager().clearActiveSession();
        StartActivity activity = start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // Counts actionAfter runs: 1 after the first dialog shares, 2 after the second one closes.
        AtomicInteger after = new AtomicInteger();
        ShareDialog dialog = ShareDialog.build(activity).header("Share your text").url("https://elnevik.app.link/post?elnevikPostID=x")
                .message("A line").actionAfter(after::incrementAndGet);
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.shareHeader).getVisibility());
        // With a header given, the header shows and the title is hidden. The second dialog, built
        // without a header, hides the header.
        assertEquals(View.GONE, dialog.findViewById(R.id.shareTitle).getVisibility());

        // Logged out: a tap logs in, then the network is selected; another tap deselects it.
        dialog.findViewById(R.id.shareFbButton).performClick();
        // The button stays disabled while the login is pending. Idling completes it and the
        // network comes up selected.
        assertFalse(dialog.findViewById(R.id.shareFbButton).isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.shareFbButton).isEnabled());
        assertEquals(R.drawable.share_fb, icon(dialog, R.id.shareFbButton));
        tap(dialog, R.id.shareFbButton);
        // A second tap deselects Facebook to the grey icon, and the next tap selects it again
        // before Twitter is logged in and selected.
        assertEquals(R.drawable.share_fb_grey, icon(dialog, R.id.shareFbButton));
        tap(dialog, R.id.shareFbButton);
        tap(dialog, R.id.shareTwiButton);
        assertEquals(R.drawable.share_twi, icon(dialog, R.id.shareTwiButton));

        tap(dialog, R.id.shareButton);
        assertEquals("https://elnevik.app.link/post?elnevikPostID=x",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        Intent tweet = shadowOf(activity).getNextStartedService();
        assertEquals(TweetUploadService.class.getName(), tweet.getComponent().getClassName());
        // The tweet text is the message, a newline, then the URL.
        assertEquals("A line\nhttps://elnevik.app.link/post?elnevikPostID=x", tweet.getStringExtra("EXTRA_TWEET_TEXT"));
        assertEquals(1, after.get());
        assertFalse(dialog.isShowing());

        // Logged in already: nothing is selected until tapped; close shares nothing.
        ShareDialog again = ShareDialog.build(activity).actionAfter(after::incrementAndGet);
        again.show();
        assertEquals(View.GONE, again.findViewById(R.id.shareHeader).getVisibility());
        tap(again, R.id.shareTwiButton);
        tap(again, R.id.closeButton);
        // Twitter was selected, yet closing starts no upload service.
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(2, after.get());
        assertFalse(again.isShowing());
    }
}
