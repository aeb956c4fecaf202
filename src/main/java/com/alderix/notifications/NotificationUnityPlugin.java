/*
 * Static entry points called from Unity that forward to a single NotificationScheduler. _init must
 * be called first: it runs once, passes the log setting to the receiver, scheduler and prefs
 * classes, and creates the scheduler every other call uses.
 */
package com.alderix.notifications;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationUnityPlugin extends UnityPlayerActivity {
    /**
     * Id of the last fired or launching notification, -1 until either happens; written by
     * NotificationReceiver and NotificationScheduler.
     */
    public static int currNum = -1;

    static NotificationScheduler schedulerInstance;
    static Activity unityActivity;

    static boolean initialized = false;
    final static String version = "2.0.0";

    static void _setLogs(boolean value)
    {
        NotificationReceiver.logsEnabled = value;
        NotificationScheduler.logsEnabled = value;
        NotificationPrefs.logsEnabled = value;
    }

    public static void _init(boolean logsEnabled) {
        if(initialized)
            return;
        initialized = true;

        _setLogs(logsEnabled);

        unityActivity = UnityPlayer.currentActivity;

        schedulerInstance = new NotificationScheduler();
        schedulerInstance.init();
    }

    public static int _getCurrNum() {
        return currNum;
    }

    public static void _scheduleNotification(NotifData data) {
        schedulerInstance.createNotification(data);
    }

    public static void _createChannel(NotifChannelData channelData) {
        schedulerInstance.createChannel(channelData);
    }
    /**
     * This overload deletes the channel with the given id.
     */
    public static void _createChannel(String id) {
        schedulerInstance.removeChannel(id);
    }
    public static void _clear(int num, boolean cancelCurrNotif) { schedulerInstance.clear(num, cancelCurrNotif); }
    public static void _clearAll(boolean cancelCurrNotif) { schedulerInstance.clearAll(cancelCurrNotif); }
}
