/*
 * Gives Unity static entry points for scheduling and clearing notifications. _init must be called
 * first: it captures Unity's current activity and creates the shared NotificationScheduler on the
 * UI thread. Every later call posts a runnable to that thread, which forwards to the scheduler.
 * Runnables posted from one thread run in order. currNum is shared with the receiver and the
 * scheduler, and holds the last alarm id they saw.
 */
package com.tb.notification;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationUnityPlugin extends UnityPlayerActivity {
    final static String version = "1.3";
	/**
	 * Set only inside _init's runnable; all other entry points depend on it.
	 */
	static NotificationScheduler schedulerInstance;
	static Activity unityActivity;
	/**
	 * 999 means no alarm id has been recorded.
	 */
	public static int currNum = 999;

	//initializing this plugin for the current activity
	public static void _init () {
		unityActivity = UnityPlayer.currentActivity;
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				// Built with new instead of being started as an activity, so init works through
				// Unity's activity rather than its own lifecycle.
				schedulerInstance = new NotificationScheduler ();
				schedulerInstance.init ();
			}
		});
	}

	/**
	 * Read directly without going through the UI thread.
	 */
	public static int _getCurrNum () {
		return currNum;
	}
	
	//sets default strings
	public static void _setDefaultStrings (final String status, final String title, final String content) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.setDefaultStrings (status, title, content);
			}
		});
	}

	//creates a repeating notification
	public static void _scheduleRepeatingNotification (final int num, final long millisToFire, final long repeatEvery) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createRepeatingNotification (num, millisToFire, repeatEvery);
			}
		});
	}

	//creates a repeating notification
	public static void _scheduleRepeatingNotification (final int num, final long millisToFire, final long repeatEvery, final String status, final String title, final String content) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createRepeatingNotification (num, millisToFire, repeatEvery, status, title, content);
			}
		});
	}

	//creates a scheduled notification
	public static void _scheduleNotification (final int num, final long millisToFire) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createNotification (num, millisToFire);
			}
		});
	}

	//creates a scheduled notification
	public static void _scheduleNotification (final int num, final long millisToFire, final String status, final String title, final String content) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createNotification (num, millisToFire, status, title, content);
			}
		});
	}

	public static void _scheduleNotification (final String idStr, final long millisToFire, final String status, final String title, final String content) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createNotification (idStr, millisToFire, status, title, content);
			}
		});
	}

	public static void _scheduleNotification (final int num, final String idStr, final long millisToFire, final long repeatEvery, final String status, final String title, final String content, final boolean vibrate, final String customSoundId) {
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.createNotification (num, idStr, millisToFire, repeatEvery, status, title, content, vibrate, customSoundId);
			}
		});
	}

	//clears a specific notification
	public static void _clear (final int num) {
		// Cancels the pending alarm only; a notification already on screen stays.
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.clear (num);
			}
		});
	}

	//clears the first num scheduled notifications for the current activity
	public static void _clearAll (final int num, final boolean clearNotificationBar) {
		// Pass true to also remove notifications already shown.
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.clearAll (num, clearNotificationBar);
			}
		});
	}

	//clears the first 3 scheduled notifications for this Unity activity
	public static void _clearAll (final boolean clearNotificationBar) {
		// Fixed count of 3: alarm numbers 0, 1 and 2.
		unityActivity.runOnUiThread (new Runnable () {
			public void run () {
				schedulerInstance.clearAll (clearNotificationBar);
			}
		});
	}
}
