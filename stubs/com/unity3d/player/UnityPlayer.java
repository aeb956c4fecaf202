package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player class, which is not rebuilt here: it holds the game's
 * activity and, in place of the C# scripts, logs and keeps each message sent to them.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Messages sent so far, each as "gameObject.method(message)". */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * Unity hands this to the game object's script; here it is only logged and kept.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", "UnitySendMessage " + sent);
        synchronized (sentMessages) {
            sentMessages.add(sent);
        }
    }
}
