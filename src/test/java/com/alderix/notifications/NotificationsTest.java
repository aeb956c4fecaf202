/*
 * Drives the notification plugin end to end under Robolectric. Each test starts a Unity activity,
 * schedules NotifData through the plugin, fires alarms with the shadow AlarmManager and inspects
 * what the shadow NotificationManager posted. The tests expect alarm id n to be posted as
 * notification 4000 + n. They expect a one-shot's saved id to be dropped once it fires. A tapped
 * notification should relaunch the activity with its id readable through _getCurrNum.
 */
package com.alderix.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // Both fields are static, so without this reset a previous test's init or fired id would
        // carry over. -1 is the value expected when no alarm id came with the launch.
        NotificationUnityPlugin.initialized = false;
        NotificationUnityPlugin.currNum = -1;
        alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private void startGame(Intent intent) {
        Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        // Init runs after the activity's setup because NotificationPrefs reads
        // UnityPlayer.currentActivity. Passing false keeps logging off.
        NotificationUnityPlugin._init(false);
    }

    private static NotifData notif(int id, String iconName, long millisToRepeat) {
        NotifData data = new NotifData();
        data.id = id;
        data.channelId = "game";
        data.status = "ticker " + id;
        data.title = "title " + id;
        data.content = "content " + id;
        data.iconName = iconName;
        // The firing time is now, so the alarm is already due when fireNextAlarm runs.
        data.millisToFire = System.currentTimeMillis();
        data.millisToRepeat = millisToRepeat;
        return data;
    }

    private void fireNextAlarm() {
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // Fires the earliest scheduled alarm, then idles the main looper so any work it queued
        // there is done before the assertions.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        return shadowOf(notificationManager).getNotification(id);
    }

    @Test
    public void initSwitchesLogsAndGivesMinusOneWithoutAlarmId() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NotificationUnityPlugin._init(true);

        // No alarm id came with the launch intent, so the current number stays -1. Passing true
        // turns logging on in all three classes.
        assertEquals(-1, NotificationUnityPlugin._getCurrNum());
        assertTrue(NotificationReceiver.logsEnabled && NotificationScheduler.logsEnabled && NotificationPrefs.logsEnabled);
    }

    @Test
    public void scheduledNotificationIsPostedAndItsTapLaunchesTheGameWithItsId() {
        startGame(null);
        NotificationUnityPlugin._scheduleNotification(notif(5, "", 0));
        // The id is saved when scheduled and, because this is a one-shot, dropped once it fires
        // (checked below).
        assertEquals(Collections.singletonList(5), NotificationPrefs.getSavedAlarmIds());

        fireNextAlarm();

        // Alarm id 5 is posted as notification 4005, and its empty icon name falls back to
        // ic_notif.
        Notification posted = shown(4005);
        assertEquals("title 5", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("content 5", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("ticker 5", posted.tickerText);
        assertEquals("game", posted.getChannelId());
        assertEquals(R.drawable.ic_notif, posted.getSmallIcon().getResId());
        assertNotNull(posted.getLargeIcon());
        assertEquals(5, NotificationUnityPlugin._getCurrNum());
        assertTrue(NotificationPrefs.getSavedAlarmIds().isEmpty());

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // Resetting the statics mimics a fresh game start, so the 5 read afterwards can only come
        // from the tapped intent.
        NotificationUnityPlugin.initialized = false;
        NotificationUnityPlugin.currNum = -1;
        startGame(tap);
        assertEquals(5, NotificationUnityPlugin._getCurrNum());
    }

    @Test
    public void repeatingAlarmStaysSavedAfterFiringAndOneShotDoesNot() {
        startGame(null);
        NotificationUnityPlugin._scheduleNotification(notif(1, null, 60000));
        NotificationUnityPlugin._scheduleNotification(notif(2, null, 0));
        // Alarm 1 is listed first here, and its 60000 ms interval shows a repeat was set.
        assertEquals(60000, shadowOf(alarmManager).getScheduledAlarms().get(0).getIntervalMs());

        fireNextAlarm();
        fireNextAlarm();

        assertNotNull(shown(4001));
        assertNotNull(shown(4002));
        // After both alarms fire, only the repeating id 1 is still saved.
        assertEquals(Collections.singletonList(1), NotificationPrefs.getSavedAlarmIds());
    }

    @Test
    public void smallIconIsTheNamedDrawableElseIcNotif() {
        startGame(null);
        NotificationUnityPlugin._scheduleNotification(notif(1, "ic_notif_large", 0));
        fireNextAlarm();
        NotificationUnityPlugin._scheduleNotification(notif(2, "no_such_icon", 0));
        fireNextAlarm();
        NotificationUnityPlugin._scheduleNotification(notif(3, null, 0));
        fireNextAlarm();

        // A name that resolves to a drawable becomes the small icon. An unknown name (alarm 2) or
        // null (alarm 3) falls back to ic_notif.
        assertEquals(R.drawable.ic_notif_large, shown(4001).getSmallIcon().getResId());
        assertEquals(R.drawable.ic_notif, shown(4002).getSmallIcon().getResId());
        assertEquals(R.drawable.ic_notif, shown(4003).getSmallIcon().getResId());
    }

    @Test
    public void clearPreviousNotificationsRemovesTheOthers() {
        startGame(null);
        NotificationUnityPlugin._scheduleNotification(notif(1, null, 0));
        fireNextAlarm();
        NotifData second = notif(2, null, 0);
        second.clearPreviousNotifications = true;
        NotificationUnityPlugin._scheduleNotification(second);
        fireNextAlarm();

        // Posting the second notification with clearPreviousNotifications set removed the first
        // from the bar.
        assertNull(shown(4001));
        assertNotNull(shown(4002));
    }

    @Test
    public void clearAndClearAllCancelAlarmsAndShownNotifications() {
        startGame(null);
        NotificationUnityPlugin._scheduleNotification(notif(1, null, 60000));
        fireNextAlarm();
        NotificationUnityPlugin._scheduleNotification(notif(2, null, 0));
        NotificationUnityPlugin._scheduleNotification(notif(3, null, 0));

        // _clear(1, true) cancels alarm 1 and removes shown notification 4001, leaving alarms 2
        // and 3 scheduled and saved.
        NotificationUnityPlugin._clear(1, true);
        assertNull(shown(4001));
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        // Saved ids come back in HashSet order, so they are sorted before comparing.
        assertEquals(Arrays.asList(2, 3), sorted(NotificationPrefs.getSavedAlarmIds()));

        // _clearAll(false) cancels every remaining alarm and empties the saved id set.
        NotificationUnityPlugin._clearAll(false);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertTrue(NotificationPrefs.getSavedAlarmIds().isEmpty());
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts the caller's list in place and returns that same list.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void createChannelSetsItsSoundAndVibrationAndTheStringFormDeletesIt() {
        startGame(null);
        NotifChannelData loud = new NotifChannelData();
        loud.id = "loud";
        loud.displayName = "Loud";
        loud.description = "with sound";
        loud.importance = NotificationManager.IMPORTANCE_HIGH;
        loud.vibrating = true;
        loud.soundEnabled = true;
        loud.customSound = "custom_sound";
        NotifChannelData quiet = new NotifChannelData();
        quiet.id = "quiet";
        quiet.displayName = "Quiet";
        quiet.importance = NotificationManager.IMPORTANCE_LOW;

        NotificationUnityPlugin._createChannel(loud);
        NotificationUnityPlugin._createChannel(quiet);

        NotificationChannel channel = notificationManager.getNotificationChannel("loud");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("with sound", channel.getDescription());
        // The loud channel gets the fixed vibration pattern and a sound URI ending in its raw
        // resource name. The quiet channel, with sound off and no custom sound, gets no sound.
        assertArrayEquals(new long[]{500, 200, 200, 500}, channel.getVibrationPattern());
        assertTrue(channel.getSound().toString().endsWith("/raw/custom_sound"));
        assertNull(notificationManager.getNotificationChannel("quiet").getSound());

        // The String overload deletes the channel with that id, so the lookup afterwards returns
        // null.
        NotificationUnityPlugin._createChannel("loud");
        assertNull(notificationManager.getNotificationChannel("loud"));
    }

    @Test
    public void notifDataRoundTripsThroughExtras() {
        NotifData data = notif(9, "ic_notif_large", 1234);
        data.vibration = true;
        data.soundEnabled = true;
        data.customSoundName = "custom_sound";
        data.clearPreviousNotifications = true;
        Bundle extras = new Bundle();
        data.WriteIntoExtras(extras);

        NotifData back = NotifData.FromExtras(extras);

        // All fields are compared as one list, so a key mismatch between WriteIntoExtras and
        // FromExtras shows up as the differing element in the failure message.
        assertEquals(Arrays.asList(9, "game", "ticker 9", "title 9", "content 9", "ic_notif_large", true, true,
                        "custom_sound", true, data.millisToFire, 1234L),
                Arrays.asList(back.id, back.channelId, back.status, back.title, back.content, back.iconName,
                        back.vibration, back.soundEnabled, back.customSoundName, back.clearPreviousNotifications,
                        back.millisToFire, back.millisToRepeat));
    }
}
