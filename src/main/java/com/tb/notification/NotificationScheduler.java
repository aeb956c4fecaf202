/*
 * Schedules notifications through AlarmManager as broadcasts to NotificationReceiver and cancels
 * them again. init must run first, because it picks the activity used as context and fetches the
 * alarm and notification services. Each alarm is a broadcast PendingIntent with request code
 * BASE_ID plus the alarm number. The number-only overloads fall back to the default strings.
 * Cancelling rebuilds a PendingIntent with the same request code, which AlarmManager matches to
 * the pending alarm.
 */
package com.tb.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class NotificationScheduler extends Activity {
	/**
	 * Context for every intent and system service lookup; set only by init.
	 */
	private Activity mainActivity;
	private NotificationManager nm;
	private AlarmManager am;
	private final int BASE_ID = 4000;
	/**
	 * Used by createStandardIntent for overloads that take no texts.
	 */
	private String packageToLaunch, defaultStatus = "status", defaultTitle = "title", defaultContent = "content";

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		init ();

		// When started as a real activity, fires alarm number 0 at once with the default texts.
		createNotification (0, Calendar.getInstance ().getTimeInMillis ());
	}

	public void init () {
		try {
			// Prefers Unity's current activity; if it is null or reading it throws, this object is
			// used instead.
			if(UnityPlayer.currentActivity != null) {
				mainActivity = UnityPlayer.currentActivity;
			} else
			{
				mainActivity = this;
			}
		}
		catch(Exception e)
		{
			mainActivity = this;
		}

		packageToLaunch = mainActivity.getApplicationContext ().getPackageName ();
		am = (AlarmManager)mainActivity.getSystemService (Context.ALARM_SERVICE);
		nm = (NotificationManager)mainActivity.getSystemService (Context.NOTIFICATION_SERVICE);

		Intent intent = mainActivity.getIntent();

		if (intent != null) {
			System.out.println("Intent is NOT null");
		} else {
			System.out.println("Intent is null");
			}

		if (intent.hasExtra("alarm_id")) {
			System.out.println("alarm_id is here");

			} else {
			System.out.println("alarm_id is NOT here");
			}

		int id = 999;
		// Stays 999, the same as currNum's start value, when the activity was not opened from a
		// notification.
		if(intent != null && intent.hasExtra("alarm_id")) {
			id = intent.getIntExtra("alarm_id", 999);
			}

		NotificationUnityPlugin.currNum = id;
		System.out.println ("alarm_id = " + id);
	}

	public void setDefaultStrings (String defaultStatus_, String defaultTitle_, String defaultContent_) {
		defaultStatus = defaultStatus_;
		defaultTitle = defaultTitle_;
		defaultContent = defaultContent_;
	}

	//cancels a scheduled notification
	public void clear (int number) {
		// PendingIntent matching ignores extras, so the default texts still cancel an alarm set
		// with other texts under the same number.
		am.cancel (createStandardIntent (number));
	}

	public void clearAll (boolean clearNotificationBar) {
		clearAll (3, clearNotificationBar);
	}

	/**
	 * Cancels only numbers 0 to number minus 1: number 3 cancels request codes 4000, 4001 and
	 * 4002. Ids derived from strings are not reached.
	 */
	public void clearAll (int number, boolean clearNotificationBar) {
		if (clearNotificationBar) {
			nm.cancelAll ();
		}

		for (int i = 0; i < number; i++) {
			am.cancel (createStandardIntent (i));
		}
	}

	//schedules repeating notification at the wall clock time millisToFire
	public void createRepeatingNotification (int number, long millisToFire, long repeatEvery) {
		PendingIntent pi = createStandardIntent (number);
		// repeatEvery is the interval in milliseconds after the first wall-clock fire time.
		am.setRepeating (AlarmManager.RTC_WAKEUP, millisToFire, repeatEvery, pi);
	}

	public void createRepeatingNotification (int number, long millisToFire, long repeatEvery, String status, String title, String content) {
		PendingIntent pi = createIntent (number, title, status, content);
		am.setRepeating (AlarmManager.RTC_WAKEUP, millisToFire, repeatEvery, pi);
	}

	//schedules notification at the wall clock time millisToFire
	public void createNotification (int number, long millisToFire) {
		PendingIntent pi = createStandardIntent (number);
		am.set (AlarmManager.RTC_WAKEUP, millisToFire, pi);
	}

	public void createNotification (int number, long millisToFire, String status, String title, String content) {
		PendingIntent pi = createIntent (number, title, status, content);
		am.set (AlarmManager.RTC_WAKEUP, millisToFire, pi);
	}

	public void createNotification (String idStr, long millisToFire, String status, String title, String content) {
		PendingIntent pi = createIntent (idStr, title, status, content);
		am.set (AlarmManager.RTC_WAKEUP, millisToFire, pi);
	}

	public void createNotification (int number, String idStr, long millisToFire, long repeatEvery, String status, String title, String content, boolean vibrate, String customSoundId) {
		PendingIntent pi = createIntent (number, title, status, content, idStr, vibrate, customSoundId);

		// Zero or a negative interval schedules a single alarm.
		if(repeatEvery > 0)
		{
			am.setRepeating (AlarmManager.RTC_WAKEUP, millisToFire, repeatEvery, pi);
		}
		else
		{
			am.set (AlarmManager.RTC_WAKEUP, millisToFire, pi);
		}
	}

	PendingIntent createIntent (int number, String title, String status, String content) {
		// Title comes before status here, the reverse of the public overloads.
		return createIntent (number, title, status, content, null, false, null);
	}

	PendingIntent createIntent (int number, String title, String status, String content, String idStr, boolean vibrate, String customSoundId) {
		Intent i = new Intent (mainActivity, NotificationReceiver.class);

		i.putExtra ("alarm_status", status);
		i.putExtra ("alarm_title", title);
		i.putExtra ("alarm_content", content);
		i.putExtra ("alarm_launch", packageToLaunch);
		i.putExtra ("alarm_id", number);
		// Empty values are left out, so the receiver falls back to its default icon and sound.
		if(idStr != null && !idStr.isEmpty()) {
			i.putExtra ("alaram_id_str", idStr);
		}

		i.putExtra ("alarm_vibrate", vibrate);
		if (customSoundId != null && !customSoundId.isEmpty()) {
			i.putExtra ("alarm_custom_sound", customSoundId);
		}
		// FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
		// code, so rescheduling a number overwrites its texts.
		return PendingIntent.getBroadcast (mainActivity, BASE_ID + number, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	PendingIntent createIntent (String idStr, String title, String status, String content) {
		// Equal strings give equal hash codes, so the same idStr always maps to the same alarm and
		// can replace it; the number may be negative.
		return createIntent (idStr.hashCode (), title, status, content, idStr, false, null);
	}

	PendingIntent createStandardIntent (int number) {
		return createIntent (number, defaultTitle, defaultStatus, defaultContent);
	}
}
