/*
 * Handles scheduling requests on the IntentService worker thread. Each incoming intent either
 * cancels the alarm for an id or sets a one-shot alarm that broadcasts to NotificationHelper after
 * a delay in seconds. The alarm manager is looked up on the first intent and kept for later ones.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
*
* Background service for setting local notifications
*/
public class NotificationService extends IntentService {
    
    /**
     * Filled lazily in onHandleIntent and reused for later intents.
     */
    private AlarmManager mAlarmManager = null;
    public NotificationService() {
        super("NotificationService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        
        if(mAlarmManager == null) {
            mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        
        // isCancel selects the branch. A missing id defaults to 1 in both branches, while the
        // receiver's own default is 0.
        boolean isCancel = intent.getBooleanExtra("isCancel", false);
        if(isCancel) {
            int id = intent.getIntExtra("id", 1);
            cancelNotification(id);
        }else {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            int delay = intent.getIntExtra("delay", 0);
            int id = intent.getIntExtra("id", 1);
            setOneTimeAlarm(id, title, message, delay);            
        }
    }
    
    /**
     * The alarm time is now plus delay seconds; for example, a delay of 60 fires one minute later,
     * and a delay of 0 fires at once. No ticker extra is sent, so the receiver sets no ticker.
     * Returns true in every case.
     */
    private boolean setOneTimeAlarm(int id, String title, String message, int delay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, delay);
        Intent intent = new Intent(this, NotificationHelper.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        Log.d("PushService", "setOneTimeAlarm: id:"+id+" title: "+title+" message: "+message+" time: "+calendar.getTime());
        // The id is the request code, so a new alarm with the same id replaces the pending one.
        // set lets the system fire late.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return true;
    }
    
    private void cancelNotification(int id) {
        Log.d("PushService", "cancelNotification: id: "+id);
        
        // Extras are not compared when matching, so this cancels the alarm scheduled with the same
        // id for NotificationHelper.
        mAlarmManager.cancel(PendingIntent.getBroadcast(this, id, new Intent(this, NotificationHelper.class),
                0));
    }
}
