/*
 * Posts a daily writing reminder when its broadcast arrives: onReceive builds a PendingIntent that
 * reopens MainActivity, gets a notification showing the saved daily word goal from
 * buildLocalNotification, and posts it. The PendingIntent request code and the notification id
 * both use NotificationHelper.ALARM_TYPE_RTC, so each new reminder replaces the previous one.
 */
package net.jaltavan.writertools.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import net.jaltavan.writertools.MainActivity;
import net.jaltavan.writertools.R;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Create intent to open app
        Intent activityIntent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, activities above it are cleared rather than a
        // copy being stacked.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Create PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build notification
        NotificationCompat.Builder notificationBuilder = buildLocalNotification(context, pendingIntent);

        NotificationHelper.getNotificationManager(context)
                .notify(NotificationHelper.ALARM_TYPE_RTC, notificationBuilder.build());
    }

    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // With no saved goal, the text reads "200 words to write today!".
        int dailyGoal = sharedPreferences.getInt("daily_goal", 200);

        // Auto-cancel removes the notification once tapped.
        return new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notification_pen)
                .setContentTitle("Writer Tools").setContentText(dailyGoal + " words to write today!")
                .setAutoCancel(true);
    }
}
