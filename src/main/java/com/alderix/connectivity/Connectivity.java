/*
 * Reports whether the device's active network is connected, treating no active network as
 * disconnected, and keeps in a static field the state last passed to Unity.
 */
package com.alderix.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    /**
     * The state last sent to Unity by NetworkStateReceiver.
     */
    public static boolean lastConnectionState = false;

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
