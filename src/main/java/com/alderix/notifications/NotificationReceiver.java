/*
 * Builds and posts a notification when a scheduled alarm broadcast arrives. onReceive rebuilds the
 * NotifData from the intent extras written by NotificationScheduler. On Android 8.0 and later it
 * uses the channel-based builder; before that it uses the legacy builder with its own vibration
 * and sound. The result is posted under data.id + 4000, the same number the scheduler uses for its
 * alarms and cancels. Tapping opens the app with an alarm_id extra, and one-shot alarms are
 * removed from the ids kept in NotificationPrefs once they fire.
 */
package com.alderix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifReceiver";

    /**
     * Offset added to each id for the posted notification, its tap PendingIntent and the
     * scheduler's alarm request code; for example, id 7 becomes 4007.
     */
    private static final int BASE_ID = 4000;

    public static boolean logsEnabled = false;

    NotificationManager nm;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if(logsEnabled) Log.d(TAG, "onReceive");

            Bundle b = intent.getExtras();
            // Package name put in by NotificationScheduler.createIntent; it is used to build the
            // launch intent and to look up icon resources.
            String packageToLaunch = b.getString("alarm_launch");
            NotifData data = NotifData.FromExtras(b);

            if(logsEnabled) Log.d(TAG, "Trying to create a notif with data=" + data);

            Notification notif;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notif = createNotification(context, packageToLaunch, data);
            } else {
                notif = createNotificationLegacy(context, packageToLaunch, data);
            }

            if(notif == null) {
                Log.w(TAG, "Notif is null");
            }

            // Records which notification fired last, so Unity can read it through _getCurrNum.
            NotificationUnityPlugin.currNum = data.id;

            nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(data.clearPreviousNotifications)
                nm.cancelAll();

            // Same number that NotificationScheduler.clear cancels (num + BASE_ID).
            nm.notify(data.id + BASE_ID, notif);

            // Repeating alarms keep their saved id, so clearAll can still cancel them later.
            if(!data.isRepeatable()) {
                NotificationPrefs.clearSavedAlarmId(data.id);
            }
        } catch (Exception e) {
            // Any failure, such as a broadcast with no extras, is logged here and the broadcast
            // ends without a notification.
            Log.e("NotifReceiver Error: ", "Try-Catch: " + e.getMessage());
        }
    }

    /**
     * On Android 8.0 and later, sound and vibration are properties of the channel named by
     * data.channelId, set up by NotificationScheduler.createChannel, so only content and icons are
     * set here.
     */
    Notification createNotification(Context context, String packageToLaunch, NotifData data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification.Builder builder = new Notification.Builder(context, data.channelId)
                    .setAutoCancel(true)
                    .setTicker(data.status)
                    .setContentTitle(data.title)
                    .setContentText(data.content)
                    .setContentIntent(createContentIntent(data.id, context, packageToLaunch))
                    .setSmallIcon(getSmallIconId(context, packageToLaunch, data.iconName))
                    .setLargeIcon(getLargeIcon(context, packageToLaunch));

            return builder.build();
        }
        return null;
    }

    /**
     * On versions before 8.0, vibration and sound are set on each notification; the Lollipop check
     * picks the setSound overload that takes AudioAttributes.
     */
    Notification createNotificationLegacy(Context context, String packageToLaunch, NotifData data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification.Builder builder = new Notification.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(data.status)
                    .setContentTitle(data.title)
                    .setContentText(data.content)
                    .setContentIntent(createContentIntent(data.id, context, packageToLaunch))
                    .setSmallIcon(getSmallIconId(context, packageToLaunch, data.iconName))
                    .setLargeIcon(getLargeIcon(context, packageToLaunch));

            if(data.vibration)
                builder.setVibrate(new long[] { 500, 200, 200, 500 });

            if(data.soundEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes.Builder attr = new AudioAttributes.Builder();
                    attr.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                    builder.setSound(getSoundUri(context, data.customSoundName), attr.build());
                } else
                    builder.setSound(getSoundUri(context, data.customSoundName));
            }

            return builder.build();
        }
        return null;
    }

    PendingIntent createContentIntent(int id, Context context, String packageToLaunch) {
        Intent i = createLaunchIntent(id, context, packageToLaunch);
        // Request code id + BASE_ID keeps each notification's tap intent distinct, so
        // notifications with different ids never share one PendingIntent.
        return PendingIntent.getActivity(context, id + BASE_ID, i, 0);
    }

    Intent createLaunchIntent(int id, Context context, String packageToLaunch) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageToLaunch);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Read back by NotificationScheduler.refreshLaunchNotificationId when the app starts from
        // this tap.
        i.putExtra("alarm_id", id);
        return i;
    }

    int getSmallIconId(Context context, String packageName, String currIconName) {
        int id = 0;

        // Falls back to the ic_notif drawable when no name is given or no drawable with that name
        // exists in the app's own package.
        if (currIconName == null || currIconName.isEmpty() || !checkIfResourceExists(context, currIconName))
            currIconName = "ic_notif";

        if(logsEnabled) Log.d(TAG, "Icon: " + currIconName + " exists=" + checkIfResourceExists(context, currIconName));

        // getIdentifier returns 0 when no drawable with this name exists in packageName.
        id = context.getResources().getIdentifier(currIconName, "drawable", packageName);

        return id;
    }

    Bitmap getLargeIcon(Context context, String packageName) {
        Resources res = context.getResources();
        // Always the fixed ic_notif_large drawable; the icon name in the data affects only the
        // small icon.
        int id = res.getIdentifier("ic_notif_large", "drawable", packageName);

        return BitmapFactory.decodeResource(res, id);
    }

    Uri getSoundUri(Context context, String soundName)
    {
        Uri uri;
        // No name means the system default notification sound; otherwise the name refers to a
        // resource under this app's res/raw.
        if(soundName == null || soundName.isEmpty())
            uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        else
            uri = Uri.parse("android.resource://" + context.getPackageName() + "//raw/" + soundName);
        return uri;
    }

    /**
     * Tests whether a drawable exists in the context's own package: getIdentifier gives 0 when it
     * is absent, and a thrown exception is logged and also counts as absent.
     */
    boolean checkIfResourceExists(Context context, String resName)
    {
        int id = 0;
        boolean exists = false;
        try {
            id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if(id != 0)
            exists = true;
        return exists;
    }
}
