/*
 * Acts as the Unity game on Robolectric: it seeds fake device state, calls the static entry points
 * of several plug-ins and prints each result as a "[host]" line. The game activity is built first
 * so that UnityPlayer.currentActivity is set before any plug-in call, and every step shares the
 * one Application, its system services and the main looper. Work posted to the main looper runs
 * only when idle() or idleFor is called. Alarms fire only when fireNextAlarm is called, so the
 * notification steps post nothing until then.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.alderix.notifications.NotifChannelData;
import com.alderix.notifications.NotifData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The start: plays the Unity game's part on Robolectric and prints what each plug-in gives back.
 * Run with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * The Robolectric application for this run; every system service and the content resolver
     * below come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // Its onCreate stores the activity in UnityPlayer.currentActivity, so this must come
        // before the first plug-in call.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // These four lines seed known values (capacity 80, power save on, brightness 204,
        // connected Wi-Fi) so the printed readings can be checked against them.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        print("timegetter getTime", com.alderix.timegetter.UnityPlugin.getTime());
        print("timegetter currentTimeMillis", com.alderix.timegetter.UnityPlugin.currentTimeMillis());
        print("timegetter currentThreadTimeMillis", com.alderix.timegetter.UnityPlugin.currentThreadTimeMillis());
        print("timegetter uptimeMillis", com.alderix.timegetter.UnityPlugin.uptimeMillis());

        com.alderix.powerutility.UnityPlugin.setBrightness(40);
        // Runs main-looper tasks the setter may have posted, so the following getBrightness sees
        // their effect.
        idle();
        print("powerutility getBrightness after setBrightness(40)", com.alderix.powerutility.UnityPlugin.getBrightness());
        com.alderix.powerutility.UnityPlugin.resetBrightness();
        idle();
        print("powerutility getBrightness after resetBrightness", com.alderix.powerutility.UnityPlugin.getBrightness());
        print("powerutility getSystemBrightness", com.alderix.powerutility.UnityPlugin.getSystemBrightness());
        print("powerutility isPowerSaveMode", com.alderix.powerutility.UnityPlugin.isPowerSaveMode());
        print("powerutility getBatteryPercentage", com.alderix.powerutility.UnityPlugin.getBatteryPercentage());

        com.alderix.notifications.NotificationUnityPlugin._init(false);
        NotifChannelData channel = new NotifChannelData();
        channel.id = "rewards";
        channel.displayName = "Rewards";
        channel.importance = NotificationManager.IMPORTANCE_DEFAULT;
        com.alderix.notifications.NotificationUnityPlugin._createChannel(channel);
        NotifData data = new NotifData();
        data.id = 3;
        data.channelId = "rewards";
        data.status = "Reward";
        data.title = "Your reward is ready";
        data.content = "Come back and collect it";
        data.millisToFire = System.currentTimeMillis() + 60000;
        // The time is 60 s ahead, so nothing shows until fireNextAlarm fires the alarm.
        com.alderix.notifications.NotificationUnityPlugin._scheduleNotification(data);
        fireNextAlarm();
        // The id read back here is not the data.id set above.
        print("notifications 2.0 posted", describe(4003));
        print("notifications 2.0 _getCurrNum", com.alderix.notifications.NotificationUnityPlugin._getCurrNum());
        // Afterwards the count of active notifications shows what _clearAll left behind.
        com.alderix.notifications.NotificationUnityPlugin._clearAll(true);
        print("notifications 2.0 after _clearAll, shown", notifications().getActiveNotifications().length);

        com.tb.notification.NotificationUnityPlugin._init();
        com.tb.notification.NotificationUnityPlugin._setDefaultStrings("Daily", "Daily bonus", "Spin the wheel");
        com.tb.notification.NotificationUnityPlugin._scheduleNotification(1, System.currentTimeMillis() + 60000);
        fireNextAlarm();
        print("notifications 1.3 posted", describe(4001));
        print("notifications 1.3 _getCurrNum", com.tb.notification.NotificationUnityPlugin._getCurrNum());

        // The broadcast is delivered to registered receivers only when the looper is idled. The
        // 3.5 s real-time sleep then gives work outside the looper time to reach
        // UnityPlayer.sentMessages before it is printed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Thread.sleep(3500);
        print("connectivity sent to Unity", UnityPlayer.sentMessages);

        // Only a RuntimeException is caught, which lets the remaining steps run; any other
        // throwable would end the run here.
        try {
            com.alderix.forceappcrash.UnityPlugin.crash();
        } catch (RuntimeException e) {
            print("forceappcrash would end the game with", e);
        }

        // Installs a package with a known version code and name before the checker activity
        // starts, so the package manager has it to report.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.thunderbull_entertainment.fastcarrace";
        info.versionCode = 42;
        info.versionName = "4.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/checked.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildActivity(com.alderix.versioncodechecker.MainActivity.class).setup();

        ActivityController<com.alderix.powerutility.MainActivity> power =
                Robolectric.buildActivity(com.alderix.powerutility.MainActivity.class).setup();
        // Moves the main looper's fake clock forward 3 s, running the tasks due in that time. The
        // two reads therefore show the window at 3 s and at 6 s after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("powerutility MainActivity window brightness, dimmed", power.get().getWindow().getAttributes().screenBrightness);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("powerutility MainActivity window brightness, restored", power.get().getWindow().getAttributes().screenBrightness);
    }

    private static void print(String what, Object value) {
        System.out.println("[host] " + what + ": " + value);
    }

    /**
     * Runs only the main-looper tasks that are due now; delayed tasks wait for idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the earliest scheduled alarm at once instead of waiting for its time, then idles the
     * looper so the work the alarm triggers runs. A schedule call must have registered an alarm
     * first.
     */
    private void fireNextAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Returns "none" when the manager holds no notification under id; otherwise gives the title
     * and text from the extras, the ticker text and the channel id.
     */
    private String describe(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        return n == null ? "none" : "id " + id + ", title \"" + n.extras.getString(Notification.EXTRA_TITLE)
                + "\", text \"" + n.extras.getString(Notification.EXTRA_TEXT) + "\", ticker \"" + n.tickerText
                + "\", channel " + n.getChannelId();
    }
}
