package sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

/**
 * Daily sync alarm: setupAlarm schedules it to this receiver, which starts NotificationIntentService
 * under a wake lock.
 */
public class NotificationEventReceiver extends WakefulBroadcastReceiver {

    public static void setupAlarm(Context context) {
        // Every day at 20:00; the next one, so that setting it again does not fire it at once
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent each time.
        // Calling setupAlarm again therefore replaces the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setRepeating is inexact from API 19 on, so the sync may run some time after 20:00.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The started service must call completeWakefulIntent when done so that the wake lock is
        // released.
        startWakefulService(context, NotificationIntentService.createIntentStartNotificationService(context));
    }
}
