/*
 * Turns Parse pushes into system notifications and picks the screen each push opens. onPushReceive
 * parses the JSON in the push data extra. For a post push it first cancels any notification still
 * shown for that post, then stores the new notification id under the post id in preferences, so
 * each post keeps one visible notification. getActivity parses the same extra and lets
 * getActivityForNotification choose by type, the post's author and the signed-in user. A push with
 * no type is treated as a post in both places.
 */
package io.elnevik.android.ui.custom;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import io.elnevik.android.helpers.PreferencesUtils;
import io.elnevik.android.models.User;
import io.elnevik.android.ui.authorization.StartActivity;
import io.elnevik.android.uinew.OwnPostDetailsActivity;
import io.elnevik.android.uinew.PlayStoreLauncherActivity;
import io.elnevik.android.uinew.PostDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {

        // Absent data opens the start screen; JSON that fails to parse falls back to the Parse
        // receiver's own choice.
        String data = intent.getStringExtra(KEY_PUSH_DATA);

        try {
            if (data != null) {
                JSONObject jsonData = new JSONObject(data);
                return getActivityForNotification(jsonData);
            } else {
                return StartActivity.class;
            }
        } catch (JSONException e) {
            return super.getActivity(context, intent);
        }
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        JSONObject pushData = null;

        try {
            // A missing extra and malformed JSON both land in the catch, so no notification is
            // built.
            pushData = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
        } catch (Exception e) {
            Log.e("elnevik_tag", "Unexpected JSONException when receiving push data: ", e);
            return;
        }

        // Casting the millisecond clock keeps its low 32 bits, so pushes that arrive at different
        // milliseconds get different ids.
        int idNotification = (int) System.currentTimeMillis();
        switch (pushData.optString("type", "post")) {

            case "post": {
                String postID = pushData.optString("postID", null);
                String userID = pushData.optString("userID", null);
                // A post push missing either id shows nothing.
                if (postID == null || userID == null) {
                    return;
                }

                // Cancelling the old id before storing the new one replaces, rather than stacks,
                // notifications for the same post.
                cancelNotification(context, postID);
                PreferencesUtils.get(context).setPushNotificationID(postID, idNotification);
                break;
            }
        }

        Notification notification = getNotification(context, intent);
        if (notification != null) {
            showNotification(context, notification, idNotification);
        }
    }

    private void showNotification(Context context, Notification notification, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        try {
            manager.notify(id, notification);
        } catch (SecurityException ex) {
            // Posting can throw SecurityException; the retry keeps only the sound and light
            // defaults, so no vibration default is requested.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            manager.notify(id, notification);
        }
    }

    private void cancelNotification(Context context, String postID) {
        PreferencesUtils preferences = PreferencesUtils.get(context);
        // -1 is the stored value for a post with no notification recorded, and then nothing is
        // cancelled.
        if (preferences.getPushNotificationID(postID) != -1) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(preferences.getPushNotificationID(postID));
        }
    }

    private Class<? extends Activity> getActivityForNotification(JSONObject data) {

        User user = User.getCurrentUser();

        // Example: type post with postID p and userID u opens OwnPostDetailsActivity when the
        // signed-in user's object id is u, and PostDetailsActivity when it differs or nobody is
        // signed in. A post without postID breaks out to the start screen, as does any unknown
        // type.
        switch (data.optString("type", "post")) {
            case "post":
                String postID = data.optString("postID", null);
                String userID = data.optString("userID", null);
                if (postID != null) {
                    if (user != null && user.getObjectId().equals(userID)) {
                        return OwnPostDetailsActivity.class;
                    } else {
                        return PostDetailsActivity.class;
                    }
                }
                break;
            case "version": {
                return PlayStoreLauncherActivity.class;
            }
        }
        return StartActivity.class;
    }
}
