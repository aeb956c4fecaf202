/*
 * Lets Unity crash the app on demand: crash() posts a task to the Unity activity's UI thread that
 * throws an uncaught RuntimeException.
 */
package com.alderix.forceappcrash;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity {

    static int x;

    public static void crash() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("This is a crash madafaka v2.0!");
            }
        });
    }
}
