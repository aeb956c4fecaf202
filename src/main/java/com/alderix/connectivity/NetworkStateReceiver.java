/*
 * Debounces connectivity-change broadcasts and reports the connected state to Unity. The first
 * broadcast starts a background thread that waits three seconds. The thread then asks
 * Connectivity.isConnected for the current state and compares it with the shared static
 * Connectivity.lastConnectionState. Only a real change is stored and sent to Unity as "1" or "0".
 * Broadcasts that arrive during the wait are logged and dropped, so a burst within the wait leads
 * to a single check.
 */
package com.alderix.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver {

    public static boolean debugMode = false;

    static String logTag = "NSR";
    /**
     * Set by the first broadcast and cleared once the wait ends; while it is set, later broadcasts
     * start no new thread.
     */
    static boolean threadIsRunning = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        logMessage("Network connectivity change, lastConnectionState: " + Connectivity.lastConnectionState);

        if(debugMode)
            logIntent(intent, logTag);

        if(!threadIsRunning) {
            threadIsRunning = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long sleepTime = 3;
                        logMessage("Starting thread, waiting " + sleepTime + "s");
                        Thread.sleep(sleepTime * 1000);
                        logMessage("Thread waiting finished");

                        // Cleared right after the wait and before the state is read, so a
                        // broadcast arriving during the check starts a fresh delayed check.
                        threadIsRunning = false;

                        boolean connectionState = Connectivity.isConnected(context);

                        logMessage("Checking current connection state: " + connectionState);

                        // Example: the last state is true, the network drops and recovers within
                        // three seconds, and isConnected returns true again, so nothing is sent.
                        if (connectionState == Connectivity.lastConnectionState) {
                            logMessage("Current state is the same as last one. Ignoring state change");
                            return;
                        }

                        Connectivity.lastConnectionState = connectionState;

                        logMessage("Current state has changed to: " + Connectivity.lastConnectionState);
                        sendMessageToUnity(connectionState);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
        else
            logMessage("Thread curently is running");
    }

    /**
     * Calls the NetworkStateChange method of the Unity GameObject named NetworkStateReceiver, with
     * "1" for connected and "0" otherwise.
     */
    public static void sendMessageToUnity(boolean state) {
        UnityPlayer.UnitySendMessage("NetworkStateReceiver",
                "NetworkStateChange",
                state ? "1" : "0");
        logMessage("Send state to Unity finished");
    }

    /**
     * Every log line in this class goes through here, so nothing is written unless debugMode is
     * true.
     */
    public static void logMessage(String s) {
        if(debugMode)
            Log.i(logTag, s);
    }

    /**
     * Dumps the action, the component and each extra of the broadcast; called only in debug mode.
     */
    private void logIntent(Intent intent, String tag) {
        logMessage("action: " + intent.getAction());
        logMessage("component: " + intent.getComponent());
        Bundle extras = intent.getExtras();

        if (extras != null) {
            for (String k : extras.keySet()) {
                logMessage("key [" + k + "]: " + extras.get(k));
            }
        } else {
            logMessage("no extras");
        }
    }
}
