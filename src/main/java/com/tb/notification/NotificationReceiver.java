/*
 * Turns a scheduled alarm broadcast into a visible notification. It reads the extras that
 * NotificationScheduler.createIntent packed, removes every notification this app already shows,
 * and builds a new one whose tap opens the launch activity of the named package, carrying the
 * alarm id. The notification is posted under BASE_ID plus that id. Any exception along the way is
 * only logged, so nothing is shown.
 */
package com.tb.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * Assigned on each broadcast before use, so it holds no state between broadcasts.
	 */
	NotificationManager nm;
	/**
	 * Same offset the scheduler adds, so alarm 3 gives request code and notification id 4003.
	 */
	private final static int BASE_ID = 4000;
	private final static String TAG = "NotificationReceiver";

	@Override
	public void onReceive (Context context, Intent intent) {		
		
		try {
			//getting the details for this notification from the schedule intent
			Bundle extras = intent.getExtras ();
			String status = extras.getString ("alarm_status");
			String title = extras.getString ("alarm_title");
			String content = extras.getString ("alarm_content");
			String packageToLaunch_ = extras.getString ("alarm_launch");
			int notificationId_ = extras.getInt ("alarm_id");
			// The key is spelled exactly as the scheduler writes it, and it is present only when a
			// non-empty id string was scheduled.
			String notificationIdStr = extras.getString ("alaram_id_str");
			
			String  [] idFields = null;
			// Splits on a literal pipe: "bell|daily" gives ["bell", "daily"], and only the first
			// field is read below.
			if(null != notificationIdStr && !notificationIdStr.isEmpty()){
				idFields = notificationIdStr.split("\\|");
			}
			
			
			// Lets Unity read the id of the alarm that just fired through _getCurrNum.
			NotificationUnityPlugin.currNum = notificationId_;

			// The vibration pattern below is applied only when this flag is set.
			boolean vibrate = extras.getBoolean ("alarm_vibrate");
			String customSoundId = extras.getString ("alarm_custom_sound");

			nm = (NotificationManager)context.getSystemService (Context.NOTIFICATION_SERVICE);
			// Clears earlier notifications from this app, so each alarm replaces whatever was
			// showing.
			nm.cancelAll();

			//building the notification
            Intent i = context.getPackageManager().getLaunchIntentForPackage (packageToLaunch_);
			i.addCategory (Intent.CATEGORY_LAUNCHER);
			// The launched activity reads this extra back in NotificationScheduler.init.
			i.putExtra ("alarm_id", notificationId_);
			System.out.println ("onReceive, alarm_id: " + notificationId_ + ", idStr: " + notificationIdStr);

			String icon = "ic_notif";
			// The first id field becomes the small icon only when a drawable of that name exists;
			// otherwise the default "ic_notif" is kept.
			if (idFields != null && idFields.length > 0 && idFields [0] != null && !idFields [0].isEmpty() && checkIfResourceExists (context, idFields [0])) {
				icon = idFields[0];
			}

			int postedId = BASE_ID + notificationId_;
			// Using postedId as the request code keeps the tap intents of different alarm ids
			// apart.
			PendingIntent contentIntent = PendingIntent.getActivity(context, postedId, i, 0);

			Resources res = context.getResources();
			Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier("ic_notif_large", "drawable", packageToLaunch_));

			Notification nf;
			NotificationCompat.Builder builder;

			builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel (true)
				   .setTicker (status)
				   .setContentTitle (title)
				   .setContentText (content)
				   .setContentIntent (contentIntent)
				   .setSmallIcon(res.getIdentifier(icon, "drawable", packageToLaunch_))
				   .setLargeIcon (bitmap);

			if (vibrate) {
				// Standard Android pattern of alternating off and on times: wait 500 ms, vibrate
				// 200, pause 200, vibrate 500.
				builder.setVibrate (new long []{500, 200, 200, 500});
			}
			if (customSoundId != null && !customSoundId.isEmpty()) {
				// The sound is looked up by name in this app's raw resources; with no name given,
				// the system default notification sound is used.
				builder.setSound (Uri.parse ("android.resource://" + context.getPackageName () + "//raw/" + customSoundId), AudioManager.STREAM_NOTIFICATION);
			} else {
				builder.setSound (Settings.System.DEFAULT_NOTIFICATION_URI);
			}

			nf = builder.build ();

			//firing the notification
			nm.notify (postedId, nf);
		} catch (Exception e) {
			Log.e ("NotificationReceiver Error: ", "Try-Catch: " + e.getMessage ());
		}
	}
	
	/**
	 * getIdentifier returns 0 when no drawable of that name exists in this context's package, and
	 * that is the only case reported as missing.
	 */
	boolean checkIfResourceExists(Context context, String resourceName) {
		
		boolean exists = false;
	    int checkExistence = context.getResources().getIdentifier(resourceName, 
	            "drawable", context.getPackageName());
	    if(checkExistence != 0) {  // the resource exists...
	        exists = true;
	    }
	    System.out.println("checkIfResourceExists, resourceName: " + resourceName  
	    		 + ", exists?: " + exists + ", checkExistence: " + checkExistence);
	    return exists;
	}
}
