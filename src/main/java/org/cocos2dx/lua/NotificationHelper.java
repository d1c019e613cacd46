/*
 * Schedules and shows local notifications. createNotification sets an alarm that, after the given
 * delay in seconds, broadcasts back to this same receiver class with the title, message and id as
 * extras. onReceive then turns those extras into a system notification that opens the app's
 * launcher activity when tapped. cancelNotification removes a pending alarm by rebuilding a
 * matching PendingIntent, and ClearShowingNotifications dismisses notifications already posted.
 * The scheduling and clearing methods go through the static activity instance, so it must be set;
 * onReceive uses only the Context it is given.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.renlenia.game.bubbleforeast.R;

public class NotificationHelper extends BroadcastReceiver {
    public NotificationHelper()
    {

    }
    /**
     * Package whose launch intent onReceive opens when the notification is tapped.
     */
    static private String packageName = "com.renlenia.game.bubbleforeast";
    /**
     * delay is in seconds; for example, 3600 becomes an alarm 3,600,000 ms from now. The id is the
     * PendingIntent request code, so a second call with the same id replaces the earlier alarm
     * and, through FLAG_UPDATE_CURRENT, its extras.
     */
    public void createNotification(int id, String title, String message,  int delay)
    {
        AlarmManager am = (AlarmManager)AppActivity.s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AppActivity.s_instance, NotificationHelper.class);

        intent.putExtra("ticker", message);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);

        // setExact fires at the requested time, while set lets the system delay the alarm to batch
        // it with others.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, PendingIntent.getBroadcast(AppActivity.s_instance, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, PendingIntent.getBroadcast(AppActivity.s_instance, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String ticker = intent.getStringExtra("ticker");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        // Defaults to 0 when the extra is missing. The id is also the notification id, so posting
        // the same id again replaces the notification on screen.
        int id = intent.getIntExtra("id", 0);

        Log.d("Notification", "id " + id);

        Resources res = context.getResources();
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentIntent(pIntent)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        // The ticker is optional; a null or empty value leaves it unset.
        if (null != ticker && ticker.length() > 0)
        {
            builder.setTicker(ticker);
        }

        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The vibration pattern alternates wait and vibrate: a 1000 ms pause, then 1000 ms of
        // vibration.
        builder.setVibrate(new long[]{1000, 1000});
        // Green LED, 3000 ms on and 3000 ms off, on devices that support it.
        builder.setLights(Color.GREEN, 3000, 3000);

        Notification notification = builder.build();

        notificationManager.notify(id, notification);
    }

    /**
     * Uses the same component and request code as createNotification. Extras are ignored when
     * matching, so this finds that alarm. It cancels only the scheduled alarm, not a notification
     * already shown.
     */
    public void cancelNotification(int id)
    {
        AlarmManager am = (AlarmManager)AppActivity.s_instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AppActivity.s_instance, NotificationHelper.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppActivity.s_instance, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    /**
     * Removes every notification this app has posted; scheduled alarms are left in place.
     */
    public void ClearShowingNotifications()
    {
        NotificationManager nm = (NotificationManager)AppActivity.s_instance.getSystemService(
                Context.NOTIFICATION_SERVICE);

        nm.cancelAll();
    }
}
