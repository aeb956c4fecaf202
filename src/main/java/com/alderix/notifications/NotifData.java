/*
 * Carries one notification's fields and copies them to and from an Android Bundle under fixed
 * "notif_" keys, so the data can travel in an Intent's extras and be rebuilt later.
 * WriteIntoExtras and FromExtras must use the same key for each field. A key renamed in only one
 * of them reads back as that type's default. Any positive repeat interval counts as repeating.
 */
package com.alderix.notifications;

import android.os.Bundle;

/**
 * One notification as the game describes it; the game's C# fills the public fields by name.
 */
public class NotifData {
    public int id;
    public String channelId;
    public String status;
    public String title;
    public String content;
    public String iconName;
    public boolean vibration;
    public boolean soundEnabled;
    public String customSoundName;
    public boolean clearPreviousNotifications;
    public long millisToFire;
    public long millisToRepeat;

    public NotifData() {
    }

    /**
     * Same rule as NotificationScheduler.createNotification: a positive millisToRepeat repeats.
     */
    public boolean isRepeatable() {
        return millisToRepeat > 0;
    }

    /**
     * Writes every field, nulls included, into the caller's Bundle, overwriting entries already
     * stored under the same keys.
     */
    public void WriteIntoExtras(Bundle b) {
        b.putInt("notif_id", id);
        b.putString("notif_channel_id", channelId);
        b.putString("notif_status", status);
        b.putString("notif_title", title);
        b.putString("notif_content", content);
        b.putString("notif_icon_name", iconName);
        b.putBoolean("notif_vibration", vibration);
        b.putBoolean("notif_sound_enabled", soundEnabled);
        b.putString("notif_custom_sound_name", customSoundName);
        b.putBoolean("notif_clear_previous", clearPreviousNotifications);
        b.putLong("notif_millis_to_fire", millisToFire);
        b.putLong("notif_millis_to_repeat", millisToRepeat);
    }

    /**
     * Missing keys come back as Bundle defaults: 0 for ints and longs, false for booleans and null
     * for strings. An empty Bundle therefore yields id 0 with millisToRepeat 0, a one-shot.
     */
    public static NotifData FromExtras(Bundle b) {
        NotifData data = new NotifData();
        data.id = b.getInt("notif_id");
        data.channelId = b.getString("notif_channel_id");
        data.status = b.getString("notif_status");
        data.title = b.getString("notif_title");
        data.content = b.getString("notif_content");
        data.iconName = b.getString("notif_icon_name");
        data.vibration = b.getBoolean("notif_vibration");
        data.soundEnabled = b.getBoolean("notif_sound_enabled");
        data.customSoundName = b.getString("notif_custom_sound_name");
        data.clearPreviousNotifications = b.getBoolean("notif_clear_previous");
        data.millisToFire = b.getLong("notif_millis_to_fire");
        data.millisToRepeat = b.getLong("notif_millis_to_repeat");
        return data;
    }
}
