/*
 * Keeps the ids of scheduled alarms as strings in one entry of a private SharedPreferences file,
 * opened through the current Unity activity, so that activity must exist before any call. Each
 * save or removal reads a copy of the stored set, changes it and writes it back with apply(). The
 * change is written to disk later but is seen by the next read. Saving an id twice stores it once,
 * and removing an absent id leaves the set unchanged.
 */
package com.alderix.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids of the scheduled alarms, kept in the game activity's SharedPreferences so that clearAll
 * still knows them after the game restarts.
 */
public class NotificationPrefs {
    private static final String TAG = "NotifPrefs";
    private static final String PREFS_NAME = "notification_prefs";
    private static final String KEY_ALARM_IDS = "alarm_ids";

    public static boolean logsEnabled = false;

    static SharedPreferences getPrefs() {
        return UnityPlayer.currentActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static Set<String> getSavedIdStrings() {
        // The set returned by getStringSet must not be modified, so a copy is taken. An absent
        // entry gives an empty set.
        return new HashSet<String>(getPrefs().getStringSet(KEY_ALARM_IDS, new HashSet<String>()));
    }

    static void saveIdStrings(Set<String> ids) {
        getPrefs().edit().putStringSet(KEY_ALARM_IDS, ids).apply();
    }

    public static void saveAlarmId(int id) {
        if(logsEnabled) Log.d(TAG, "Saving alarm id: " + id);
        Set<String> ids = getSavedIdStrings();
        ids.add(String.valueOf(id));
        saveIdStrings(ids);
    }

    public static void clearSavedAlarmId(int id) {
        if(logsEnabled) Log.d(TAG, "Clearing alarm id: " + id);
        Set<String> ids = getSavedIdStrings();
        ids.remove(String.valueOf(id));
        saveIdStrings(ids);
    }

    public static List<Integer> getSavedAlarmIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : getSavedIdStrings()) {
            // A stored string that is not an integer throws NumberFormatException here. List order
            // follows the HashSet, not the order the ids were saved in.
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    public static void clearSavedAlarmIds() {
        if(logsEnabled) Log.d(TAG, "Clearing all alarm ids");
        getPrefs().edit().remove(KEY_ALARM_IDS).apply();
    }
}
