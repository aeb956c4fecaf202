package com.alderix.notifications;

/**
 * One notification channel as the game describes it; the game's C# fills the public fields by
 * name.
 */
public class NotifChannelData {
    public String id;
    public String displayName;
    public String description;
    /**
     * Holds a NotificationManager importance level, such as IMPORTANCE_HIGH or IMPORTANCE_LOW.
     */
    public int importance;
    public boolean vibrating;
    public boolean soundEnabled;
    public String customSound;

    public NotifChannelData() {
    }
}
