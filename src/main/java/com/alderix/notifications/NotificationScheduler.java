/*
 * Schedules, cancels and configures notifications through AlarmManager and NotificationManager on
 * behalf of the Unity activity. init must run before any other method: it binds to
 * UnityPlayer.currentActivity, or to this object if there is none, and fetches both services. Each
 * alarm is a broadcast PendingIntent to NotificationReceiver, with request code id + 4000 and the
 * NotifData in its extras. Its id is also saved in NotificationPrefs for clearAll. Cancelling
 * rebuilds a PendingIntent with the same target and request code, which the system matches to the
 * scheduled one.
 */
package com.alderix.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class NotificationScheduler extends Activity {
    private final int BASE_ID = 4000;

    private static final String TAG = "Notif";

    public static boolean logsEnabled = false;

    private AlarmManager am;
    private NotificationManager nm;
    private Activity mainActivity;
    private String packageToLaunch;

    public void init() {
        try{
            if(UnityPlayer.currentActivity != null) {
                mainActivity = UnityPlayer.currentActivity;
            }
            else {
                mainActivity = this;
            }
        }
        catch(Exception e){
            mainActivity = this;
        }

        // The app's own package name, sent with each alarm so the receiver can build the tap
        // intent and find icons.
        packageToLaunch = mainActivity.getApplicationContext().getPackageName();

        am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Covers the case where the app was opened by tapping a notification.
        refreshLaunchNotificationId(mainActivity.getIntent());
    }

    void refreshLaunchNotificationId(Intent startIntent) {
        if(startIntent == null)
            return;

        if(startIntent.hasExtra("alarm_id")) {
            // The 999 default is never used, because hasExtra has already confirmed the extra is
            // present.
            int val = startIntent.getIntExtra("alarm_id", 999);
            if (logsEnabled) Log.d(TAG, "alarm_id is set: " + val);
            NotificationUnityPlugin.currNum = val;
        }
    }

    /**
     * Has an effect only on Android 8.0 and later; NotificationReceiver posts to data.channelId,
     * so notifications meant for this channel must carry this id.
     */
    public void createChannel(NotifChannelData data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        if(logsEnabled) Log.d(TAG, "Creating channel: " + data.id + " | imp: " + data.importance);

        NotificationChannel chan = new NotificationChannel(data.id, data.displayName, data.importance);
        chan.setDescription(data.description);

        if(data.vibrating) {
            chan.enableVibration(true);
            chan.setVibrationPattern(new long[]{ 500, 200, 200, 500 });
        }

        if (data.soundEnabled) {
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            attr.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            attr.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
            chan.setSound(getSoundUri(mainActivity.getApplicationContext(), data.customSound), attr.build());
        } else {
            // A null sound makes the channel silent instead of using the default sound.
            chan.setSound(null, null);
        }

        nm.createNotificationChannel(chan);
    }

    public void removeChannel(String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        nm.deleteNotificationChannel(id);
    }

    public void clear(int num, boolean cancelNotif) {
        if(logsEnabled) Log.i(TAG, "Clearing notification: " + num);
        try {
            // Notifications are posted under num + BASE_ID
            if(cancelNotif)
                nm.cancel(num + BASE_ID);
            // createCleanIntent matches the alarm's PendingIntent because extras are ignored when
            // PendingIntents are compared; only the target and the request code have to agree.
            am.cancel(createCleanIntent(num));

            NotificationPrefs.clearSavedAlarmId(num);
        } catch (Exception e) {
            Log.w(TAG, "Cant clear notification: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    public void clearAll(boolean cancelNotif) {
        if(logsEnabled) Log.i(TAG, "Clearing all notifications");
        try {
            if(cancelNotif)
                nm.cancelAll();

            // Only alarms whose ids were saved by createIntent are cancelled here; shown
            // notifications are removed only when cancelNotif is set.
            List<Integer> ids = NotificationPrefs.getSavedAlarmIds();
            for(int i = 0; i < ids.size(); i++) {
                int currId = ids.get(i);
                am.cancel(createCleanIntent(currId));
            }

            NotificationPrefs.clearSavedAlarmIds();
        } catch (Exception e) {
            Log.w(TAG, "Cant clear notifications: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    public void createNotification(NotifData data) {
        if(logsEnabled) Log.i(TAG, "createNotification, num: " + data.id + ", millisToFire: " + data.millisToFire);
        try {
            PendingIntent pi = createIntent(data);
            // RTC_WAKEUP reads millisToFire as an absolute wall-clock time in ms and wakes the
            // device; a positive millisToRepeat repeats the alarm at that interval, while zero or
            // less makes it one-shot.
            if (data.millisToRepeat > 0) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, data.millisToFire, data.millisToRepeat, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, data.millisToFire, pi);
            }
        } catch (Exception e) {
            Log.w(TAG, "Cant set notification: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }


    PendingIntent createIntent(NotifData data) {
        int currNum = data.id;
        Intent i = new Intent(mainActivity, NotificationReceiver.class);

        Bundle b = i.getExtras();
        if (b == null)
            b = new Bundle();

        data.WriteIntoExtras(b);
        i.putExtras(b);

        i.putExtra("alarm_launch", packageToLaunch);
        currNum += BASE_ID;
        if(logsEnabled) Log.i(TAG, "Setting notif with id: " + currNum);

        // Saves the plain id (currNum minus the offset), which clear and clearAll use.
        NotificationPrefs.saveAlarmId(currNum - BASE_ID);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so rescheduling id 7 updates the data for 4007 and the new alarm replaces
        // the old one.
        return PendingIntent.getBroadcast(mainActivity, currNum, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    PendingIntent createCleanIntent(int currNum) {
        Intent i = new Intent(mainActivity, NotificationReceiver.class);
        currNum += BASE_ID;
        return PendingIntent.getBroadcast(mainActivity, currNum, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same lookup as NotificationReceiver.getSoundUri: the default sound when no name is given,
     * otherwise a raw resource of this app.
     */
    Uri getSoundUri(Context context, String soundName) {
        Uri uri;
        if(soundName == null || soundName.isEmpty()) {
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        }
        else {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "//raw/" + soundName);
        }
        return uri;
    }
}
