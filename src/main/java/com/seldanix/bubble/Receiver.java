/*
 * Schedules a one-shot play reminder a day ahead and posts a notification when it fires. add and
 * cancelAll both build their broadcast PendingIntent through getAlarmIntent, so cancel matches the
 * alarm that add set. When the alarm goes off, the system delivers that broadcast to onReceive,
 * which builds a notification whose tap opens PrivacyActivity. onReceive does not call add again,
 * so the next reminder exists only if add is called once more.
 */
package com.seldanix.bubble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.heytap.bubble.R;
import com.seldanix.bubble.privacy.PrivacyActivity;

/**
 * Play reminder: add() sets an alarm one day ahead, and when it fires a notification opens the
 * game. cancelAll() drops the alarm and any shown reminder.
 */
public class Receiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;
    /**
     * INTERVAL_DAY is 24 hours in milliseconds, added to the current wall-clock time in add.
     */
    private static final long DELAY = AlarmManager.INTERVAL_DAY;

    public static void add(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time and does not wake a sleeping device. set replaces any earlier
        // alarm with an equal PendingIntent, so calling add twice keeps a single alarm, due a day
        // after the last call.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, getAlarmIntent(context));
    }

    public static void cancelAll(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears every notification the app has posted, not only the reminder.
        notificationManager.cancelAll();
    }

    private static int immutable() {
        // FLAG_IMMUTABLE exists from API 23, so older versions get no extra flag.
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Request code 0 and an Intent to this receiver without extras make every call yield a
        // matching PendingIntent, which is what lets cancel find the alarm.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, Receiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating a channel that already exists
            // does not duplicate it.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.game_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, PrivacyActivity.class);
        // NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TOP
        // reuses an existing PrivacyActivity and drops the activities above it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.game_reminder_title))
                .setContentText(context.getString(R.string.game_reminder_text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | immutable()));
        // The fixed id makes a new reminder replace the shown one. setAutoCancel removes it once
        // tapped.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
