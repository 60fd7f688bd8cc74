/*
 * On each broadcast, posts a notification whose text is picked at random from a string-array
 * resource and whose tap opens StartActivity. Every notification uses the same fixed id, so a new
 * one replaces any earlier one still showing.
 */
package io.elnevik.android.uinew;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.elnevik.android.R;
import io.elnevik.android.ui.authorization.StartActivity;

import java.util.Random;

public class NotificationPublisher extends BroadcastReceiver {

    public static final int SCHEDULED_NOTIFICATION_ID = 17457;

    public NotificationPublisher() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] notifications = context.getResources().getStringArray(R.array.notifications_array);
        // The array must not be empty, since Random.nextInt rejects a bound of zero.
        int choice = new Random().nextInt(notifications.length);

        Notification notification = getNotification(context, notifications[choice]);
        notificationManager.notify(SCHEDULED_NOTIFICATION_ID, notification);
    }

    public static Notification getNotification(Context context, String content) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.push_icon);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, StartActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }
}
