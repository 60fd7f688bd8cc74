package io.elnevik.android.uinew;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class ScheduledNotificationManager {

	public static void scheduleNotifications(Context context){

		// 19777 is the request code of the daily reminder; repeat once a day
		cancelAlarm(context, 19777);
		scheduleNotification(context, 19777, AlarmManager.INTERVAL_DAY);
	}

	private static void scheduleNotification(Context context, int id, long period) {

		Intent notificationIntent = new Intent(context, NotificationPublisher.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(context, id, notificationIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		// Today at 19:00:00, with milliseconds left as they are.
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm is one period after today's 19:00, so it fires tomorrow at 19:00 even if
		// 19:00 today is still ahead. After that it repeats once a day.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + period, period, broadcast);
	}

	private static void cancelAlarm(Context context, int id) {
		Intent intent = new Intent(context.getApplicationContext(), NotificationPublisher.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
}
