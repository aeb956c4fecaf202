/*
 * Tests the older notification plugin API, whose overloads take ids, times and strings, under
 * Robolectric. Each test starts a Unity activity, calls init, schedules alarms, fires them through
 * the shadow AlarmManager and reads the posted notifications from the shadow NotificationManager,
 * where alarm id n appears as 4000 + n. setUp clears the plugin's statics and the current
 * activity. It also sets currNum to 999, so any other value shows that a fired alarm changed it.
 */
package com.tb.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;

import com.alderix.plugins.notifications.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
    private static final long HOUR = 3600000;

    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    private long now;

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = null;
        NotificationUnityPlugin.schedulerInstance = null;
        NotificationUnityPlugin.currNum = 999;
        alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        now = System.currentTimeMillis();
    }

    private void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NotificationUnityPlugin._init();
    }

    private void fireNextAlarm() {
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        return shadowOf(notificationManager).getNotification(id);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void firedAlarmClearsTheBarAndPostsWithDefaultStrings() {
        startGame();
        assertEquals(999, NotificationUnityPlugin._getCurrNum());
        // 999 is still reported after init because no alarm id came with the launch.
        NotificationUnityPlugin._scheduleNotification(1, now, "s1", "t1", "c1");
        fireNextAlarm();
        assertEquals("t1", shown(4001).extras.getString(Notification.EXTRA_TITLE));

        NotificationUnityPlugin._setDefaultStrings("Status", "Title", "Content");
        NotificationUnityPlugin._scheduleNotification(2, now);
        fireNextAlarm();

        // Posting alarm 2 removed notification 4001. The strings this overload leaves out come
        // from _setDefaultStrings.
        assertNull(shown(4001));
        Notification posted = shown(4002);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Content", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Status", posted.tickerText);
        assertEquals(R.drawable.ic_notif, posted.getSmallIcon().getResId());
        assertNotNull(posted.getLargeIcon());
        // With no custom sound, the platform's default notification sound is used.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, posted.sound);
        assertEquals(2, NotificationUnityPlugin._getCurrNum());
    }

    @Test
    public void repeatEveryAboveZeroRepeatsAndElseFiresOnce() {
        startGame();
        // The first three calls set a one-hour repeat and the last passes 0, which the assertions
        // below expect as no interval.
        NotificationUnityPlugin._scheduleRepeatingNotification(1, now, HOUR);
        NotificationUnityPlugin._scheduleRepeatingNotification(2, now + 1, HOUR, "s", "t", "c");
        NotificationUnityPlugin._scheduleNotification(3, "", now + 2, HOUR, "s", "t", "c", false, null);
        NotificationUnityPlugin._scheduleNotification(4, "", now + 3, 0, "s", "t", "c", false, null);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms();
        assertEquals(4, scheduled.size());
        assertEquals(HOUR, scheduled.get(0).getIntervalMs());
        assertEquals(HOUR, scheduled.get(1).getIntervalMs());
        assertEquals(HOUR, scheduled.get(2).getIntervalMs());
        assertEquals(0, scheduled.get(3).getIntervalMs());
    }

    @Test
    public void stringIdPostsAtItsHashAndItsFirstFieldNamesTheIcon() {
        startGame();
        String idStr = "ic_notif_large|level";
        // A string id is posted at 4000 plus its hashCode, and its first |-separated field names
        // the small icon.
        NotificationUnityPlugin._scheduleNotification(idStr, now, "s", "t", "c");
        fireNextAlarm();
        assertEquals(R.drawable.ic_notif_large, shown(4000 + idStr.hashCode()).getSmallIcon().getResId());

        // An icon name that matches no drawable falls back to ic_notif.
        NotificationUnityPlugin._scheduleNotification(5, "no_such_icon|level", now, 0, "s", "t", "c", false, null);
        fireNextAlarm();
        assertEquals(R.drawable.ic_notif, shown(4005).getSmallIcon().getResId());
    }

    @Test
    public void vibrationAndCustomSoundAreAsAsked() {
        startGame();
        // Vibration on with custom_sound gives the fixed pattern and a sound URI ending in
        // /raw/custom_sound. With vibration off, the vibrate field stays null.
        NotificationUnityPlugin._scheduleNotification(1, "", now, 0, "s", "t", "c", true, "custom_sound");
        fireNextAlarm();
        Notification loud = shown(4001);
        assertArrayEquals(new long[]{500, 200, 200, 500}, loud.vibrate);
        assertTrue(loud.sound.toString().endsWith("/raw/custom_sound"));

        NotificationUnityPlugin._scheduleNotification(2, "", now, 0, "s", "t", "c", false, null);
        fireNextAlarm();
        assertNull(shown(4002).vibrate);
    }

    @Test
    public void clearAndClearAllCancelAlarmsAndTheBar() {
        startGame();
        NotificationUnityPlugin._scheduleNotification(9, now);
        fireNextAlarm();
        for (int num : new int[]{0, 1, 2, 3, 7}) {
            NotificationUnityPlugin._scheduleNotification(num, now + HOUR);
        }

        // Alarm 9 already fired, so five are pending, and cancelling alarm 7 leaves four.
        NotificationUnityPlugin._clear(7);
        assertEquals(4, alarms().size());

        // The one-argument form leaves one of the four alarms and clears shown notification 4009.
        // The two-argument form with 4 then cancels the last one.
        NotificationUnityPlugin._clearAll(true);
        assertEquals(1, alarms().size());
        assertNull(shown(4009));

        NotificationUnityPlugin._clearAll(4, false);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void schedulerStartedAsActivityPostsNotificationZeroNow() {
        // Launching the scheduler class as an activity on its own schedules alarm 0, which fires
        // now and is posted as 4000 with the title "title".
        Robolectric.buildActivity(NotificationScheduler.class).setup();

        fireNextAlarm();

        assertEquals("title", shown(4000).extras.getString(Notification.EXTRA_TITLE));
    }
}
