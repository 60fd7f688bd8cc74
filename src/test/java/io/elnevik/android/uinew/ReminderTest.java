/*
 * Checks the daily reminder. The application schedules one repeating wake-up alarm, first at 19:00
 * on the next day, and firing it posts a notification titled Elnevik that carries one of the app's
 * reminder texts and opens StartActivity.
 */
package io.elnevik.android.uinew;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import io.elnevik.android.AppTest;
import io.elnevik.android.R;
import io.elnevik.android.ui.authorization.StartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppSchedulesOneDailyReminderAt19WhichShowsAReminderText() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Scheduled by the application's start; a second start replaces it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Calls the scheduler a second time, as a second start would.
        ScheduledNotificationManager.scheduleNotifications(app);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger is expected on the next calendar day at 19:00 sharp, whatever the
        // current time. Comparing DAY_OF_YEAR still holds across a year end, because both values
        // are then 1.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Firing runs the alarm's PendingIntent; idling then runs the work it queued on the main
        // looper.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationPublisher.SCHEDULED_NOTIFICATION_ID);
        assertEquals("Elnevik", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text is picked from notifications_array, so the test checks that it is a member and
        // prints the text on failure.
        assertTrue(text, Arrays.asList(app.getResources().getStringArray(R.array.notifications_array)).contains(text));
        assertEquals(StartActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
