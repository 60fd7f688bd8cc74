/*
 * Feeds the app's push receiver the intents Parse uses: broadcasts for incoming pushes, and a
 * direct call for a tapped notification. It then checks the notifications shown and the screen
 * started. Repeated pushes for one post replace a single notification whose id the receiver keeps
 * in preferences, and pushes missing a post or user id show nothing. Opened pushes are routed by
 * type and, for posts, by whether the userID is the current user's.
 */
package io.elnevik.android.ui.custom;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.widget.TextView;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.models.Post;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.authorization.StartActivity;
import io.elnevik.android.uinew.OwnPostDetailsActivity;
import io.elnevik.android.uinew.PlayStoreLauncherActivity;
import io.elnevik.android.uinew.PostDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomPushReceiverTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Broadcasts what Parse broadcasts for a push; the manifest's CustomPushReceiver gets it. */
    private void broadcast(String action, String data) {
        // setPackage makes the broadcast explicit for this app's package, so the
        // manifest-registered receiver gets it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a push as a tap on its notification does and returns the screen Parse starts. Parse starts it through
     * TaskStackBuilder (startActivitiesAsUser), which Robolectric does not record: this context hands it to
     * startActivities, which it does.
     */
    private Intent open(String data) {
        Context context = new ContextWrapper(app) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                startActivities(intents, options);
                return 0;
            }
        };
        // The receiver is called directly rather than through a broadcast, so that it gets the
        // wrapping context.
        new CustomPushReceiver().onReceive(context,
                new Intent("com.parse.push.intent.OPEN").putExtra("com.parse.Data", data));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Clearing afterwards makes each call return only the screen its own push started.
        shadowOf(app).clearNextStartedActivities();
        return next;
    }

    @Test
    public void aPushReceivedTwiceForOnePostShowsOneNotification() {
        String post = "{\"type\":\"post\",\"postID\":\"p1\",\"userID\":\"u1\",\"alert\":\"your post has 1 saves\"}";
        broadcast("com.parse.push.intent.RECEIVE", post);
        assertEquals(1, notifications.size());
        // The notification id is the one the receiver stored for post p1, so the test looks it up
        // instead of assuming a value.
        int first = PreferencesUtils.get(app).getPushNotificationID("p1");
        assertTrue(notifications.getNotification(first) != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        broadcast("com.parse.push.intent.RECEIVE", post.replace("1 saves", "2 saves"));
        assertEquals(1, notifications.size());
        // The id is read again and the count stays 1, so the repeat push replaced the first
        // notification's text rather than adding a second one.
        Notification shown = notifications.getNotification(PreferencesUtils.get(app).getPushNotificationID("p1"));
        assertEquals("your post has 2 saves", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        broadcast("com.parse.push.intent.RECEIVE", "{\"type\":\"post\",\"userID\":\"u1\",\"alert\":\"no post\"}");
        broadcast("com.parse.push.intent.RECEIVE", "{\"type\":\"post\",\"postID\":\"p2\",\"alert\":\"no user\"}");
        // A push without postID and one without userID both leave the count at 1.
        assertEquals(1, notifications.size());
    }

    @Test
    public void openingRoutesByTypeAndOwner() throws Exception {
        User user = signUp(3);
        Post post = new Post();
        post.setText("push text " + UUID.randomUUID());
        post.setOwner(user);
        post.save();
        // %s takes the userID, so one template serves both the owner and another user.
        String data = "{\"type\":\"post\",\"postID\":\"" + post.getObjectId() + "\",\"userID\":\"%s\",\"alert\":\"a\"}";

        Intent own = open(String.format(data, user.getObjectId()));
        assertEquals(OwnPostDetailsActivity.class.getName(), own.getComponent().getClassName());
        OwnPostDetailsActivity details = start(OwnPostDetailsActivity.class, own);
        TextView text = details.findViewById(R.id.postTextView);
        // The details screen loads the post from the server asynchronously, so the test waits for
        // its text to appear.
        waitUntil("the post", () -> post.getText().equals(text.getText().toString()));

        Intent others = open(String.format(data, "someoneElse"));
        assertEquals(PostDetailsActivity.class.getName(), others.getComponent().getClassName());
        PostDetailsActivity othersDetails = start(PostDetailsActivity.class, others);
        TextView othersText = othersDetails.findViewById(R.id.postTextView);
        waitUntil("the other's post", () -> post.getText().equals(othersText.getText().toString()));
        // A push of an unknown type opens the start screen.
        assertEquals(StartActivity.class.getName(),
                open("{\"type\":\"hello\",\"alert\":\"a\"}").getComponent().getClassName());

        Intent version = open("{\"type\":\"version\",\"alert\":\"a\"}");
        assertEquals(PlayStoreLauncherActivity.class.getName(), version.getComponent().getClassName());
        PlayStoreLauncherActivity launcher = start(PlayStoreLauncherActivity.class, version);
        // The store launcher finishes at once after starting the store link.
        assertTrue(launcher.isFinishing());
        assertEquals("market://details?id=io.elnevik.android", shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
