/*
 * Checks local notifications by both routes: AppActivity's static bridge and NotificationService
 * intents. Each route schedules an AlarmManager alarm whose request code is the notification id.
 * Firing the alarm sends its broadcast, which posts the notification. Cancelling by id removes
 * only the alarm, and clearing removes only shown notifications.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renlenia.game.bubbleforeast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static int requestCode(ScheduledAlarm alarm) {
        // The request code of the alarm's PendingIntent equals the notification id it was
        // scheduled with.
        return shadowOf(alarm.operation).getRequestCode();
    }

    private static void fire(ScheduledAlarm alarm) throws Exception {
        // Sends the broadcast the alarm would send. Idling lets the receiver post the
        // notification.
        alarm.operation.send();
        Host.idle();
    }

    @Test
    public void createNotificationSchedulesAlarmsThatPostIt() throws Exception {
        Host.start();
        long now = System.currentTimeMillis();
        AppActivity.createNotification(1, "Lives", "Your lives are full", 60);
        AppActivity.createNotification(2, "Bonus", "Spin the wheel", 3600);
        // Repeats id 1, which replaces the first alarm, so only two alarms remain.
        AppActivity.createNotification(1, "Lives", "Your lives are full", 60);

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        // The alarm list's order is not relied on, so the one for id 1 is found by its request
        // code.
        ScheduledAlarm first = requestCode(alarms.get(0)) == 1 ? alarms.get(0) : alarms.get(1);
        // A 60-second delay means about 60000 ms after now, allowing a second for the time taken
        // by the calls.
        assertTrue(Math.abs(first.triggerAtTime - (now + 60_000)) < 1000);
        fire(first);

        Notification n = notifications().getNotification(1);
        assertEquals("Lives", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your lives are full", n.tickerText);
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());

        AppActivity.cancelNotification(2);
        assertEquals(1, alarms().size());
        assertEquals(1, requestCode(alarms().get(0)));
        AppActivity.ClearShowingNotifications();
        // Shown notifications are gone, but the alarm for id 1 is still scheduled.
        assertEquals(0, notifications().size());
        assertEquals(1, alarms().size());
    }

    @Test
    public void monthLongDelayIsScheduledAMonthAhead() throws Exception {
        Host.start();
        long now = System.currentTimeMillis();
        AppActivity.createNotification(3, "Gift", "Your monthly gift is ready", 31 * 24 * 3600);
        // 31 days is 2678400 s, which fits in an int argument. In milliseconds it is 2678400000,
        // above the int maximum 2147483647, so the expected time is computed in long.
        assertTrue(Math.abs(alarms().get(0).triggerAtTime - (now + 31L * 24 * 3600 * 1000)) < 1000);
    }

    @Test
    public void serviceIntentSchedulesAndCancels() throws Exception {
        Intent schedule = new Intent(app, NotificationService.class)
                .putExtra("title", "Lives").putExtra("message", "Your lives are full")
                .putExtra("delay", 60).putExtra("id", 7);
        // Delivers the intent straight to the service's handler, as the system would for a started
        // IntentService.
        Robolectric.buildIntentService(NotificationService.class, schedule).create().handleIntent();
        assertEquals(1, alarms().size());
        assertEquals(7, requestCode(alarms().get(0)));
        fire(alarms().get(0));
        Notification n = notifications().getNotification(7);
        assertEquals("Lives", n.extras.getString(Notification.EXTRA_TITLE));
        // This route sets no ticker, unlike the bridge route, whose ticker repeats the message.
        assertNull(n.tickerText);

        Intent cancel = new Intent(app, NotificationService.class).putExtra("isCancel", true).putExtra("id", 7);
        Robolectric.buildIntentService(NotificationService.class, cancel).create().handleIntent();
        assertEquals(0, alarms().size());
    }

    @Test
    public void missingIdsDefaultDifferently() throws Exception {
        Robolectric.buildIntentService(NotificationService.class, new Intent(app, NotificationService.class)
                .putExtra("title", "Bonus").putExtra("message", "Spin the wheel")).create().handleIntent();
        // A service intent without an id schedules with request code 1.
        assertEquals(1, requestCode(alarms().get(0)));

        // A broadcast to NotificationHelper without an id posts under id 0, so the two routes
        // default differently.
        app.sendBroadcast(new Intent(app, NotificationHelper.class).putExtra("title", "Bonus").putExtra("ticker", ""));
        Host.idle();
        Notification n = notifications().getNotification(0);
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(n.tickerText);
    }
}
